/*
 * Maps Address to the `search_his` table for DBFlow's ModelAdapter, with id as an SQLite
 * auto-increment key. The ModelAdapter hooks cast the generic Model and delegate to typed helpers.
 * Two column layouts coexist. Plain inserts bind 13 values without id, and the database-assigned
 * key is then written back via updateAutoIncrement. Full writes put id first: bindStatement binds
 * it at index 1 and shifts the other fields by one, and fillContentValues adds it before the rest.
 * The order of fields must stay the same across the SQL strings, the bind indices and the cursor
 * reads.
 */
package com.cytavel.dbbundle.table.taxi;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Address_Adapter extends ModelAdapter {
    /**
     * The DatabaseHolder argument is accepted but not passed on.
     */
    public Address_Adapter(DatabaseHolder holder,
            DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Address> getModelClass() {
        return Address.class;
    }

    @Override
    public final String getTableName() {
        return "`search_his`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return Address_Table.allColumns();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return Address_Table.propertyForColumn(columnName);
    }

    @Override
    public void bindToStatement(DatabaseStatement databaseStatement, Model model) {
        bindStatement(databaseStatement, (Address) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Model model,
            int startBindIndex) {
        // The caller supplies the offset. With 0, name lands at 1 and time at 13, matching
        // getInsertStatementQuery.
        bindStatementAt(databaseStatement, (Address) model, startBindIndex);
    }

    @Override
    public void loadFromCursor(Cursor cursor, Model model) {
        readFromCursor(cursor, (Address) model);
    }

    @Override
    public boolean exists(Model model, DatabaseWrapper wrapper) {
        return rowExists((Address) model, wrapper);
    }

    @Override
    public Number getAutoIncrementingId(Model model) {
        // Exposes id so DBFlow can read the key, and through updateAutoIncrement set it after an
        // insert.
        return autoIncrementIdOf((Address) model);
    }

    @Override
    public void updateAutoIncrement(Model model, Number autoId) {
        setAutoIncrementId((Address) model, autoId);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Model model) {
        putContentValues(contentValues, (Address) model);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Model model) {
        fillContentValues(contentValues, (Address) model);
    }

    @Override
    public ConditionGroup getPrimaryConditionClause(Model model) {
        return primaryConditionOf((Address) model);
    }

    @Override
    public Model newInstance() {
        return createInstance();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Names the column that ModelAdapter treats as the generated key.
        return "id";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Lists all 14 columns including id; bindStatement fills id at placeholder 1 and the other
        // fields at 2 to 14.
        return "INSERT INTO `search_his`(`id`,`name`,`address`,`lat`,`lng`,`userId`,`adCode`,`adName`,`cityCode`,`cityName`,`poiId`,`type`,`distance`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out id so SQLite assigns the next key; only 13 placeholders are bound.
        return "INSERT INTO `search_his`(`name`,`address`,`lat`,`lng`,`userId`,`adCode`,`adName`,`cityCode`,`cityName`,`poiId`,`type`,`distance`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // `id INTEGER PRIMARY KEY AUTOINCREMENT` makes SQLite generate increasing keys. lat and
        // lng are REAL, while distance and time are INTEGER.
        return "CREATE TABLE IF NOT EXISTS `search_his`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`address` TEXT,`lat` REAL,`lng` REAL,`userId` TEXT,`adCode` TEXT,`adName` TEXT,`cityCode` TEXT,`cityName` TEXT,`poiId` TEXT,`type` TEXT,`distance` INTEGER,`time` INTEGER);";
    }

    /**
     * Accepts any Number and narrows it with longValue, so an Integer or Long key both work.
     */
    public final void setAutoIncrementId(Address model, Number id) {
        model.setId(id.longValue());
    }

    public final Number autoIncrementIdOf(Address model) {
        return model.getId();
    }

    /**
     * Writes every column except id. A null string or time becomes an explicit putNull, so the
     * stored value is cleared rather than kept. lat, lng and distance are primitives and always
     * written.
     */
    public final void putContentValues(ContentValues contentValues, Address model) {
        if (model.getName() != null) {
            contentValues.put(Address_Table.NAME.getCursorKey(), model.getName());
        } else {
            contentValues.putNull(Address_Table.NAME.getCursorKey());
        }
        if (model.getAddress() != null) {
            contentValues.put(Address_Table.ADDRESS.getCursorKey(), model.getAddress());
        } else {
            contentValues.putNull(Address_Table.ADDRESS.getCursorKey());
        }
        contentValues.put(Address_Table.LAT.getCursorKey(), model.getLat());
        contentValues.put(Address_Table.LNG.getCursorKey(), model.getLng());
        if (model.getUserId() != null) {
            contentValues.put(Address_Table.USER_ID.getCursorKey(), model.getUserId());
        } else {
            contentValues.putNull(Address_Table.USER_ID.getCursorKey());
        }
        if (model.getAdCode() != null) {
            contentValues.put(Address_Table.AD_CODE.getCursorKey(), model.getAdCode());
        } else {
            contentValues.putNull(Address_Table.AD_CODE.getCursorKey());
        }
        // adName has no getter, so the field is read directly here and in bindStatementAt.
        if (model.adName != null) {
            contentValues.put(Address_Table.AD_NAME.getCursorKey(), model.adName);
        } else {
            contentValues.putNull(Address_Table.AD_NAME.getCursorKey());
        }
        if (model.getCityCode() != null) {
            contentValues.put(Address_Table.CITY_CODE.getCursorKey(), model.getCityCode());
        } else {
            contentValues.putNull(Address_Table.CITY_CODE.getCursorKey());
        }
        if (model.getCityName() != null) {
            contentValues.put(Address_Table.CITY_NAME.getCursorKey(), model.getCityName());
        } else {
            contentValues.putNull(Address_Table.CITY_NAME.getCursorKey());
        }
        if (model.getPoiId() != null) {
            contentValues.put(Address_Table.POI_ID.getCursorKey(), model.getPoiId());
        } else {
            contentValues.putNull(Address_Table.POI_ID.getCursorKey());
        }
        if (model.getType() != null) {
            contentValues.put(Address_Table.TYPE.getCursorKey(), model.getType());
        } else {
            contentValues.putNull(Address_Table.TYPE.getCursorKey());
        }
        contentValues.put(Address_Table.DISTANCE.getCursorKey(), model.getDistance());
        // time is the only nullable number. Unboxing it without this check would throw for a model
        // with no time.
        if (model.getTime() != null) {
            contentValues.put(Address_Table.TIME.getCursorKey(), model.getTime());
        } else {
            contentValues.putNull(Address_Table.TIME.getCursorKey());
        }
    }

    /**
     * Puts id first, then the shared fields, giving the full 14-column row.
     */
    public final void fillContentValues(ContentValues contentValues, Address model) {
        contentValues.put(Address_Table.ID.getCursorKey(), model.getId());
        putContentValues(contentValues, model);
    }

    /**
     * Field k of the INSERT list goes to index start + k. With start 0, name is 1, lat 3, distance
     * 12 and time 13. With start 1, as from bindStatement, every index moves up by one so that id
     * can take 1.
     */
    public final void bindStatementAt(DatabaseStatement statement, Address model, int start) {
        if (model.getName() != null) {
            statement.bindString(start + 1, model.getName());
        } else {
            statement.bindNull(start + 1);
        }
        if (model.getAddress() != null) {
            statement.bindString(start + 2, model.getAddress());
        } else {
            statement.bindNull(start + 2);
        }
        // Coordinates are bound as doubles for the REAL columns.
        statement.bindDouble(start + 3, model.getLat());
        statement.bindDouble(start + 4, model.getLng());
        if (model.getUserId() != null) {
            statement.bindString(start + 5, model.getUserId());
        } else {
            statement.bindNull(start + 5);
        }
        if (model.getAdCode() != null) {
            statement.bindString(start + 6, model.getAdCode());
        } else {
            statement.bindNull(start + 6);
        }
        if (model.adName != null) {
            statement.bindString(start + 7, model.adName);
        } else {
            statement.bindNull(start + 7);
        }
        if (model.getCityCode() != null) {
            statement.bindString(start + 8, model.getCityCode());
        } else {
            statement.bindNull(start + 8);
        }
        if (model.getCityName() != null) {
            statement.bindString(start + 9, model.getCityName());
        } else {
            statement.bindNull(start + 9);
        }
        if (model.getPoiId() != null) {
            statement.bindString(start + 10, model.getPoiId());
        } else {
            statement.bindNull(start + 10);
        }
        if (model.getType() != null) {
            statement.bindString(start + 11, model.getType());
        } else {
            statement.bindNull(start + 11);
        }
        // The int distance is widened to a long for the INTEGER column.
        statement.bindLong(start + 12, model.getDistance());
        if (model.getTime() != null) {
            statement.bindLong(start + 13, model.getTime());
        } else {
            statement.bindNull(start + 13);
        }
    }

    /**
     * id must take index 1 before the remaining fields are bound from offset 1; the two steps
     * together fill the 14 placeholders of getCompiledStatementQuery.
     */
    public final void bindStatement(DatabaseStatement statement, Address model) {
        statement.bindLong(1, model.getId());
        bindStatementAt(statement, model, 1);
    }

    /**
     * Each column is looked up by name; a missing column (index -1) or a NULL value resets the
     * field. Numbers reset to 0 and strings and time to null, so a reused model keeps nothing from
     * an earlier row.
     */
    public final void readFromCursor(Cursor cursor, Address model) {
        int index = cursor.getColumnIndex("id");
        if (index != -1 && !cursor.isNull(index)) {
            model.setId(cursor.getLong(index));
        } else {
            // An id of 0 marks the model as unsaved for rowExists.
            model.setId(0);
        }
        index = cursor.getColumnIndex("name");
        if (index != -1 && !cursor.isNull(index)) {
            model.setName(cursor.getString(index));
        } else {
            model.setName(null);
        }
        index = cursor.getColumnIndex("address");
        if (index != -1 && !cursor.isNull(index)) {
            model.setAddress(cursor.getString(index));
        } else {
            model.setAddress(null);
        }
        index = cursor.getColumnIndex("lat");
        if (index != -1 && !cursor.isNull(index)) {
            model.setLat(cursor.getDouble(index));
        } else {
            model.setLat(0);
        }
        index = cursor.getColumnIndex("lng");
        if (index != -1 && !cursor.isNull(index)) {
            model.setLng(cursor.getDouble(index));
        } else {
            model.setLng(0);
        }
        index = cursor.getColumnIndex("userId");
        if (index != -1 && !cursor.isNull(index)) {
            model.setUserId(cursor.getString(index));
        } else {
            model.setUserId(null);
        }
        index = cursor.getColumnIndex("adCode");
        if (index != -1 && !cursor.isNull(index)) {
            model.setAdCode(cursor.getString(index));
        } else {
            model.setAdCode(null);
        }
        index = cursor.getColumnIndex("adName");
        if (index != -1 && !cursor.isNull(index)) {
            model.adName = cursor.getString(index);
        } else {
            model.adName = null;
        }
        index = cursor.getColumnIndex("cityCode");
        if (index != -1 && !cursor.isNull(index)) {
            model.setCityCode(cursor.getString(index));
        } else {
            model.setCityCode(null);
        }
        index = cursor.getColumnIndex("cityName");
        if (index != -1 && !cursor.isNull(index)) {
            model.setCityName(cursor.getString(index));
        } else {
            model.setCityName(null);
        }
        index = cursor.getColumnIndex("poiId");
        if (index != -1 && !cursor.isNull(index)) {
            model.setPoiId(cursor.getString(index));
        } else {
            model.setPoiId(null);
        }
        index = cursor.getColumnIndex("type");
        if (index != -1 && !cursor.isNull(index)) {
            model.setType(cursor.getString(index));
        } else {
            model.setType(null);
        }
        index = cursor.getColumnIndex("distance");
        if (index != -1 && !cursor.isNull(index)) {
            model.setDistance(cursor.getInt(index));
        } else {
            model.setDistance(0);
        }
        index = cursor.getColumnIndex("time");
        if (index != -1 && !cursor.isNull(index)) {
            model.setTime(cursor.getLong(index));
        } else {
            model.setTime(null);
        }
    }

    public final boolean rowExists(Address model, DatabaseWrapper wrapper) {
        // The && short-circuits: an id of 0 or less returns false without touching the database.
        // Otherwise the row exists when at least one row has this id. For example, a fresh Address
        // with id 0 is reported as new, so it takes the insert path.
        return model.getId() > 0 && new Select(Method.count()).from(Address.class).where(primaryConditionOf(model)).count(wrapper) > 0;
    }

    public final ConditionGroup primaryConditionOf(Address model) {
        ConditionGroup clause = ConditionGroup.clause();
        // The key clause uses id alone, the single primary key column.
        clause.and(Address_Table.ID.eq(model.getId()));
        return clause;
    }

    public final Address createInstance() {
        Address model = new Address();
        return model;
    }
}
