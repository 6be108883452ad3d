/*
 * Maps ServerInfoTable to the `server_info` table for DBFlow's ModelAdapter. The overridden
 * ModelAdapter hooks cast the generic Model and delegate to typed helpers. bindStatementAt fills
 * SQL placeholders, putContentValues fills ContentValues, readFromCursor fills a model from a
 * query row, and primaryConditionOf builds the tag clause used by rowExists. The table has no
 * auto-increment column, so the insert SQL includes tag and each save writes all six columns in
 * one fixed order. That order is shared by the SQL strings, the bind indices and
 * ServerInfoTable_Table.allColumns.
 */
package com.cytavel.dbbundle.table.server;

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

public final class ServerInfoTable_Adapter extends ModelAdapter {
    /**
     * The DatabaseHolder argument is accepted but not passed on; only the definition reaches
     * ModelAdapter.
     */
    public ServerInfoTable_Adapter(DatabaseHolder holder,
            DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<ServerInfoTable> getModelClass() {
        return ServerInfoTable.class;
    }

    @Override
    public final String getTableName() {
        // Backticks quote the table name inside generated SQL.
        return "`server_info`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ServerInfoTable_Table.allColumns();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return ServerInfoTable_Table.propertyForColumn(columnName);
    }

    @Override
    public void bindToStatement(DatabaseStatement databaseStatement, Model model) {
        // Binds from offset 0, so tag goes to placeholder 1 and tcpPort to placeholder 6, as in
        // getCompiledStatementQuery.
        bindStatement(databaseStatement, (ServerInfoTable) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Model model, int startBindIndex) {
        // The caller picks the offset; with 0 the indices line up with getInsertStatementQuery.
        bindStatementAt(databaseStatement, (ServerInfoTable) model, startBindIndex);
    }

    @Override
    public void loadFromCursor(Cursor cursor, Model model) {
        readFromCursor(cursor, (ServerInfoTable) model);
    }

    @Override
    public boolean exists(Model model, DatabaseWrapper wrapper) {
        return rowExists((ServerInfoTable) model, wrapper);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Model model) {
        putContentValues(contentValues, (ServerInfoTable) model);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues,
            Model model) {
        // Identical to bindToInsertValues, since no auto-increment column must be added for full
        // updates.
        fillContentValues(contentValues, (ServerInfoTable) model);
    }

    @Override
    public ConditionGroup getPrimaryConditionClause(Model model) {
        return primaryConditionOf((ServerInfoTable) model);
    }

    @Override
    public Model newInstance() {
        return createInstance();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Both INSERT strings are the same because there is no generated key to leave out; tag
        // must be supplied by the model.
        return "INSERT INTO `server_info`(`tag`,`defaultServerUrl`,`apiServerUrl`,`authServerUrl`,`tcpServer`,`tcpPort`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `server_info`(`tag`,`defaultServerUrl`,`apiServerUrl`,`authServerUrl`,`tcpServer`,`tcpPort`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // tag is declared as the primary key; the other columns have no constraints.
        return "CREATE TABLE IF NOT EXISTS `server_info`(`tag` TEXT,`defaultServerUrl` TEXT,`apiServerUrl` TEXT,`authServerUrl` TEXT,`tcpServer` TEXT,`tcpPort` INTEGER, PRIMARY KEY(`tag`));";
    }

    /**
     * Every column key is written: a null string becomes an explicit putNull rather than a missing
     * key, so the stored value is cleared instead of being left unchanged. tcpPort is always
     * written because it cannot be null.
     */
    public final void putContentValues(ContentValues contentValues, ServerInfoTable model) {
        if (model.getTag() != null) {
            contentValues.put(ServerInfoTable_Table.TAG.getCursorKey(), model.getTag());
        } else {
            contentValues.putNull(ServerInfoTable_Table.TAG.getCursorKey());
        }
        if (model.getDefaultServerUrl() != null) {
            contentValues.put(ServerInfoTable_Table.DEFAULT_SERVER_URL.getCursorKey(), model.getDefaultServerUrl());
        } else {
            contentValues.putNull(ServerInfoTable_Table.DEFAULT_SERVER_URL.getCursorKey());
        }
        if (model.getApiServerUrl() != null) {
            contentValues.put(ServerInfoTable_Table.API_SERVER_URL.getCursorKey(), model.getApiServerUrl());
        } else {
            contentValues.putNull(ServerInfoTable_Table.API_SERVER_URL.getCursorKey());
        }
        if (model.getAuthServerUrl() != null) {
            contentValues.put(ServerInfoTable_Table.AUTH_SERVER_URL.getCursorKey(), model.getAuthServerUrl());
        } else {
            contentValues.putNull(ServerInfoTable_Table.AUTH_SERVER_URL.getCursorKey());
        }
        if (model.getTcpServer() != null) {
            contentValues.put(ServerInfoTable_Table.TCP_SERVER.getCursorKey(), model.getTcpServer());
        } else {
            contentValues.putNull(ServerInfoTable_Table.TCP_SERVER.getCursorKey());
        }
        contentValues.put(ServerInfoTable_Table.TCP_PORT.getCursorKey(), model.getTcpPort());
    }

    public final void fillContentValues(ContentValues contentValues, ServerInfoTable model) {
        putContentValues(contentValues, model);
    }

    /**
     * Each field is bound at start plus its 1-based position in the INSERT column list. For
     * example, with start 2, tag goes to index 3 and tcpPort to index 8. Changing the column order
     * here without changing the SQL strings would put values into the wrong columns.
     */
    public final void bindStatementAt(DatabaseStatement statement, ServerInfoTable model,
            int start) {
        if (model.getTag() != null) {
            statement.bindString(start + 1, model.getTag());
        } else {
            statement.bindNull(start + 1);
        }
        if (model.getDefaultServerUrl() != null) {
            statement.bindString(start + 2, model.getDefaultServerUrl());
        } else {
            statement.bindNull(start + 2);
        }
        if (model.getApiServerUrl() != null) {
            statement.bindString(start + 3, model.getApiServerUrl());
        } else {
            statement.bindNull(start + 3);
        }
        if (model.getAuthServerUrl() != null) {
            statement.bindString(start + 4, model.getAuthServerUrl());
        } else {
            statement.bindNull(start + 4);
        }
        if (model.getTcpServer() != null) {
            statement.bindString(start + 5, model.getTcpServer());
        } else {
            statement.bindNull(start + 5);
        }
        // The int port is widened to a long for the INTEGER column.
        statement.bindLong(start + 6, model.getTcpPort());
    }

    public final void bindStatement(DatabaseStatement statement, ServerInfoTable model) {
        bindStatementAt(statement, model, 0);
    }

    /**
     * getColumnIndex returns -1 when the cursor's projection lacks a column. Both that case and a
     * NULL value reset the field to null, or to 0 for tcpPort. This means a reused model never
     * keeps values from a previous row.
     */
    public final void readFromCursor(Cursor cursor, ServerInfoTable model) {
        int index = cursor.getColumnIndex("tag");
        if (index != -1 && !cursor.isNull(index)) {
            model.setTag(cursor.getString(index));
        } else {
            model.setTag(null);
        }
        index = cursor.getColumnIndex("defaultServerUrl");
        if (index != -1 && !cursor.isNull(index)) {
            model.setDefaultServerUrl(cursor.getString(index));
        } else {
            model.setDefaultServerUrl(null);
        }
        index = cursor.getColumnIndex("apiServerUrl");
        if (index != -1 && !cursor.isNull(index)) {
            model.setApiServerUrl(cursor.getString(index));
        } else {
            model.setApiServerUrl(null);
        }
        index = cursor.getColumnIndex("authServerUrl");
        if (index != -1 && !cursor.isNull(index)) {
            model.setAuthServerUrl(cursor.getString(index));
        } else {
            model.setAuthServerUrl(null);
        }
        index = cursor.getColumnIndex("tcpServer");
        if (index != -1 && !cursor.isNull(index)) {
            model.setTcpServer(cursor.getString(index));
        } else {
            model.setTcpServer(null);
        }
        index = cursor.getColumnIndex("tcpPort");
        if (index != -1 && !cursor.isNull(index)) {
            model.setTcpPort(cursor.getInt(index));
        } else {
            model.setTcpPort(0);
        }
    }

    /**
     * Counts the rows whose tag equals the model's tag and reports whether there is at least one.
     */
    public final boolean rowExists(ServerInfoTable model, DatabaseWrapper wrapper) {
        return new Select(Method.count()).from(ServerInfoTable.class).where(primaryConditionOf(model)).count(wrapper) > 0;
    }

    /**
     * The key clause uses tag alone, the single primary key column.
     */
    public final ConditionGroup primaryConditionOf(ServerInfoTable model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(ServerInfoTable_Table.TAG.eq(model.getTag()));
        return clause;
    }

    public final ServerInfoTable createInstance() {
        ServerInfoTable model = new ServerInfoTable();
        return model;
    }
}
