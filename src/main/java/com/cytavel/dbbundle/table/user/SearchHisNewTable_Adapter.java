/*
 * Maps SearchHisNewTable objects to rows of the search_his_info SQLite table for DBFlow. It
 * supplies the table's create and insert SQL, copies fields into ContentValues or bound statement
 * arguments, and reads them back from a Cursor. Fields map keyword to name, address to address,
 * latitude to lat, longitude to lng, valid to isPark, extra to parkGuid, and time to the
 * autoincrement id. The with-id writers put id first and then reuse the plain six-column writers,
 * so column order must agree across the SQL strings and both binder pairs.
 */
package com.cytavel.dbbundle.table.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * 这是一个生成类，不需要修改
 */
public final class SearchHisNewTable_Adapter extends ModelAdapter<SearchHisNewTable> {

    public SearchHisNewTable_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<SearchHisNewTable> getModelClass() {
        return SearchHisNewTable.class;
    }

    @Override
    public final BaseProperty getProperty(String name) {
        return SearchHisNewTable_Table.getPropertyByName(name);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return SearchHisNewTable_Table.getAllColumns();
    }

    /**
     * Names id as the column SQLite fills in, which is why the plain insert query leaves it out.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Stores the given id in the time field, the field every id read and write in this adapter
     * uses, so this value later drives exists and the primary-key clause.
     */
    @Override
    public final void updateAutoIncrement(SearchHisNewTable model, Number id) {
        model.time = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(SearchHisNewTable model) {
        return model.time;
    }

    /**
     * isPark is INTEGER because the writers store valid as 1 or 0, and IF NOT EXISTS makes running
     * this against a database that already has the table a no-op.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `search_his_info`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`address` TEXT,`lat` REAL,`lng` REAL,`isPark` INTEGER,`parkGuid` TEXT);";
    }

    @Override
    public final String getTableName() {
        return "`search_his_info`";
    }

    /**
     * Six placeholders without id so SQLite assigns it; bindInsertStatement fills them in this
     * order.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `search_his_info`(`name`,`address`,`lat`,`lng`,`isPark`,`parkGuid`) VALUES (?,?,?,?,?,?)";
    }

    /**
     * Seven placeholders with id first, matching bindStatementWithId, which puts time at 1 and
     * shifts the other six to positions 2 through 7.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `search_his_info`(`id`,`name`,`address`,`lat`,`lng`,`isPark`,`parkGuid`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bindToContentValues(ContentValues values, SearchHisNewTable model) {
        toContentValuesWithId(values, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, SearchHisNewTable model) {
        toContentValues(values, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, SearchHisNewTable model) {
        bindStatementWithId(statement, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, SearchHisNewTable model, int start) {
        bindInsertStatement(statement, model, start);
    }

    /**
     * Writes the six non-id columns, storing a null string field as an explicit NULL so its key is
     * still present; valid becomes 1 or 0 to fit the INTEGER column.
     */
    public final void toContentValues(ContentValues values, SearchHisNewTable model) {
        if (model.keyword != null) {
            values.put(SearchHisNewTable_Table.NAME.getCursorKey(), model.keyword);
        } else {
            values.putNull(SearchHisNewTable_Table.NAME.getCursorKey());
        }
        if (model.address != null) {
            values.put(SearchHisNewTable_Table.ADDRESS.getCursorKey(), model.address);
        } else {
            values.putNull(SearchHisNewTable_Table.ADDRESS.getCursorKey());
        }
        values.put(SearchHisNewTable_Table.LAT.getCursorKey(), model.latitude);
        values.put(SearchHisNewTable_Table.LNG.getCursorKey(), model.longitude);
        values.put(SearchHisNewTable_Table.IS_PARK.getCursorKey(), model.valid ? 1 : 0);
        if (model.extra != null) {
            values.put(SearchHisNewTable_Table.PARK_GUID.getCursorKey(), model.extra);
        } else {
            values.putNull(SearchHisNewTable_Table.PARK_GUID.getCursorKey());
        }
    }

    /**
     * Includes id taken from time, so a model whose time is 0 carries id 0 rather than leaving the
     * key out.
     */
    public final void toContentValuesWithId(ContentValues values, SearchHisNewTable model) {
        values.put(SearchHisNewTable_Table.ID.getCursorKey(), model.time);
        toContentValues(values, model);
    }

    /**
     * Binds the six non-id values at start+1 through start+6: with start 0 they fill the insert
     * query, e.g. extra at 6, and with start 1 they fill positions 2 to 7 of the compiled query.
     */
    public final void bindInsertStatement(DatabaseStatement statement, SearchHisNewTable model, int start) {
        if (model.keyword != null) {
            statement.bindString(1 + start, model.keyword);
        } else {
            statement.bindNull(1 + start);
        }
        if (model.address != null) {
            statement.bindString(2 + start, model.address);
        } else {
            statement.bindNull(2 + start);
        }
        statement.bindDouble(3 + start, model.latitude);
        statement.bindDouble(4 + start, model.longitude);
        statement.bindLong(5 + start, model.valid ? 1 : 0);
        if (model.extra != null) {
            statement.bindString(6 + start, model.extra);
        } else {
            statement.bindNull(6 + start);
        }
    }

    /**
     * time must sit at position 1 before the shifted call, because the compiled query lists id
     * first.
     */
    public final void bindStatementWithId(DatabaseStatement statement, SearchHisNewTable model) {
        statement.bindLong(1, model.time);
        bindInsertStatement(statement, model, 1);
    }

    /**
     * Each column is found by name: a missing one (index -1) or a NULL value resets the field to
     * 0, null or false instead of keeping the model's old value.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, SearchHisNewTable model) {
        final int indexId = cursor.getColumnIndex("id");
        if (indexId != -1 && !cursor.isNull(indexId)) {
            model.time = cursor.getLong(indexId);
        } else {
            model.time = 0;
        }
        final int indexName = cursor.getColumnIndex("name");
        if (indexName != -1 && !cursor.isNull(indexName)) {
            model.keyword = cursor.getString(indexName);
        } else {
            model.keyword = null;
        }
        final int indexAddress = cursor.getColumnIndex("address");
        if (indexAddress != -1 && !cursor.isNull(indexAddress)) {
            model.address = cursor.getString(indexAddress);
        } else {
            model.address = null;
        }
        final int indexLat = cursor.getColumnIndex("lat");
        if (indexLat != -1 && !cursor.isNull(indexLat)) {
            model.latitude = cursor.getDouble(indexLat);
        } else {
            model.latitude = 0;
        }
        final int indexLng = cursor.getColumnIndex("lng");
        if (indexLng != -1 && !cursor.isNull(indexLng)) {
            model.longitude = cursor.getDouble(indexLng);
        } else {
            model.longitude = 0;
        }
        final int indexIsPark = cursor.getColumnIndex("isPark");
        if (indexIsPark != -1 && !cursor.isNull(indexIsPark)) {
            // Only exactly 1 counts as true; 0, 2 or -1 all give false.
            model.valid = cursor.getInt(indexIsPark) == 1;
        } else {
            model.valid = false;
        }
        final int indexParkGuid = cursor.getColumnIndex("parkGuid");
        if (indexParkGuid != -1 && !cursor.isNull(indexParkGuid)) {
            model.extra = cursor.getString(indexParkGuid);
        } else {
            model.extra = null;
        }
    }

    /**
     * The time > 0 test short-circuits, so a model with id 0 or below is reported absent without a
     * query; otherwise it counts rows whose id equals time.
     */
    @Override
    public final boolean exists(SearchHisNewTable model, DatabaseWrapper wrapper) {
        return model.time > 0 && new Select(Method.count()).from(SearchHisNewTable.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    /**
     * Identifies the row by id = time alone; exists builds its count query from this clause.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(SearchHisNewTable model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(SearchHisNewTable_Table.ID.eq(model.time));
        return clause;
    }

    @Override
    public final SearchHisNewTable newInstance() {
        SearchHisNewTable searchHisNewTable = new SearchHisNewTable();
        return searchHisNewTable;
    }
}
