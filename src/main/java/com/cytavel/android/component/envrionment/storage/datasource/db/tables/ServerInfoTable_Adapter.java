/*
 * DBFlow model adapter for ServerInfoTable. It supplies the CREATE and INSERT SQL, copies the
 * seven fields into ContentValues or a prepared statement, fills a model from a Cursor, and builds
 * the primary-key condition used by exists checks. Column order is shared by
 * getAllColumnProperties, the INSERT column list, the statement indexes start+1 to start+7 and the
 * creation query, so adding or moving a column means changing all of them together. Null strings
 * are written as SQL NULL and read back as null, while tcpPort is always written as a number.
 */
package com.cytavel.android.component.envrionment.storage.datasource.db.tables;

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

public final class ServerInfoTable_Adapter extends ModelAdapter<ServerInfoTable> {

  /**
   * Creates an adapter with a {@link DatabaseDefinition}
   *
   * @param databaseDefinition
   */
  public ServerInfoTable_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ServerInfoTable> getModelClass() {
    return ServerInfoTable.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ServerInfoTable_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, ServerInfoTable model) {
    bindFieldsToValues(contentValues, model);
  }

  /**
   * Every string field puts either its value or an explicit null, so all seven keys are always
   * present in the resulting ContentValues.
   */
  public final void bindFieldsToValues(ContentValues contentValues, ServerInfoTable value) {

    if (value.getModulePackageName() != null) {
      contentValues.put(ServerInfoTable_Table.modulePackageName.getCursorKey(), value.getModulePackageName());
    } else {
      contentValues.putNull(ServerInfoTable_Table.modulePackageName.getCursorKey());
    }
    if (value.getTag() != null) {
      contentValues.put(ServerInfoTable_Table.tag.getCursorKey(), value.getTag());
    } else {
      contentValues.putNull(ServerInfoTable_Table.tag.getCursorKey());
    }
    if (value.getDefaultServerUrl() != null) {
      contentValues.put(ServerInfoTable_Table.defaultServerUrl.getCursorKey(), value.getDefaultServerUrl());
    } else {
      contentValues.putNull(ServerInfoTable_Table.defaultServerUrl.getCursorKey());
    }
    if (value.getApiServerUrl() != null) {
      contentValues.put(ServerInfoTable_Table.apiServerUrl.getCursorKey(), value.getApiServerUrl());
    } else {
      contentValues.putNull(ServerInfoTable_Table.apiServerUrl.getCursorKey());
    }
    if (value.getAuthServerUrl() != null) {
      contentValues.put(ServerInfoTable_Table.authServerUrl.getCursorKey(), value.getAuthServerUrl());
    } else {
      contentValues.putNull(ServerInfoTable_Table.authServerUrl.getCursorKey());
    }
    if (value.getTcpServer() != null) {
      contentValues.put(ServerInfoTable_Table.tcpServer.getCursorKey(), value.getTcpServer());
    } else {
      contentValues.putNull(ServerInfoTable_Table.tcpServer.getCursorKey());
    }
    // No null branch is needed here because tcpPort is an int.
    contentValues.put(ServerInfoTable_Table.tcpPort.getCursorKey(), value.getTcpPort());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ServerInfoTable model, int start) {
    bindFieldsToStatement(statement, model, start);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ServerInfoTable model) {
    bindAllToStatement(statement, model);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, ServerInfoTable model) {
    bindAllToValues(contentValues, model);
  }

  public final void bindAllToValues(ContentValues contentValues, ServerInfoTable model) {
    bindFieldsToValues(contentValues, model);
  }

  /**
   * Statement placeholders count from 1 and are shifted by start: with start 0, the module name
   * binds to index 1 and tcpPort to index 7, matching the seven "?" in the INSERT query.
   */
  public final void bindFieldsToStatement(DatabaseStatement statement, ServerInfoTable value, int start) {
    if (value.getModulePackageName() != null) {
      statement.bindString(start + 1, value.getModulePackageName());
    } else {
      statement.bindNull(start + 1);
    }
    if (value.getTag() != null) {
      statement.bindString(start + 2, value.getTag());
    } else {
      statement.bindNull(start + 2);
    }
    if (value.getDefaultServerUrl() != null) {
      statement.bindString(start + 3, value.getDefaultServerUrl());
    } else {
      statement.bindNull(start + 3);
    }
    if (value.getApiServerUrl() != null) {
      statement.bindString(start + 4, value.getApiServerUrl());
    } else {
      statement.bindNull(start + 4);
    }
    if (value.getAuthServerUrl() != null) {
      statement.bindString(start + 5, value.getAuthServerUrl());
    } else {
      statement.bindNull(start + 5);
    }
    if (value.getTcpServer() != null) {
      statement.bindString(start + 6, value.getTcpServer());
    } else {
      statement.bindNull(start + 6);
    }
    // The int port is widened to long for bindLong.
    statement.bindLong(start + 7, value.getTcpPort());
  }

  public final void bindAllToStatement(DatabaseStatement statement, ServerInfoTable model) {
    // An offset of 0 binds the fields to placeholders 1 to 7 of the INSERT statement.
    bindFieldsToStatement(statement, model, 0);
  }

  /**
   * Loads the fields of a {@link ServerInfoTable} from a Cursor.
   *
   * @param cursor The cursor from the database
   * @param target The model to fill
   */
  public final void loadFieldsFromCursor(Cursor cursor, ServerInfoTable target) {
    int columnIndex;
    // getColumnIndex returns -1 when the cursor lacks the column, for example when a query
    // selected only some columns; such fields are reset to null instead of keeping their earlier
    // value.
    columnIndex = cursor.getColumnIndex("modulePackageName");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      target.setModulePackageName(cursor.getString(columnIndex));
    } else {
      target.setModulePackageName(null);
    }
    columnIndex = cursor.getColumnIndex("tag");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      target.setTag(cursor.getString(columnIndex));
    } else {
      target.setTag(null);
    }
    columnIndex = cursor.getColumnIndex("defaultServerUrl");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      target.setDefaultServerUrl(cursor.getString(columnIndex));
    } else {
      target.setDefaultServerUrl(null);
    }
    columnIndex = cursor.getColumnIndex("apiServerUrl");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      target.setApiServerUrl(cursor.getString(columnIndex));
    } else {
      target.setApiServerUrl(null);
    }
    columnIndex = cursor.getColumnIndex("authServerUrl");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      target.setAuthServerUrl(cursor.getString(columnIndex));
    } else {
      target.setAuthServerUrl(null);
    }
    columnIndex = cursor.getColumnIndex("tcpServer");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      target.setTcpServer(cursor.getString(columnIndex));
    } else {
      target.setTcpServer(null);
    }
    columnIndex = cursor.getColumnIndex("tcpPort");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      target.setTcpPort(cursor.getInt(columnIndex));
    } else {
      // A missing or NULL port reads as 0, the same value that setTcpPort in
      // AbstractAppEnvironment treats as "leave unchanged".
      target.setTcpPort(0);
    }
  }

  @Override
  public final boolean exists(ServerInfoTable model, DatabaseWrapper wrapper) {
    return existsInDatabase(model, wrapper);
  }

  /**
   * @return true if model exists in DB, false if not.
   */
  public final boolean existsInDatabase(ServerInfoTable model, DatabaseWrapper wrapper) {
    // Counts the rows matching both key columns of the model, and returns true when at least one
    // is found.
    return new Select(Method.count()).from(ServerInfoTable.class)
    .where(buildPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ServerInfoTable model) {
    return buildPrimaryConditionClause(model);
  }

  /**
   * Gets the primary key conditions.
   */
  public final ConditionGroup buildPrimaryConditionClause(ServerInfoTable model) {
    // Both key columns must match, so a row with the same module but a different tag counts as a
    // separate row.
    ConditionGroup conditionGroup = ConditionGroup.clause();
    conditionGroup.and(ServerInfoTable_Table.modulePackageName.eq(model.getModulePackageName()));
    conditionGroup.and(ServerInfoTable_Table.tag.eq(model.getTag()));
    return conditionGroup;
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return ServerInfoTable_Table.getPropertyByName(name);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Seven placeholders, in the same order as bindFieldsToStatement binds them.
    return "INSERT INTO `server_info`(`modulePackageName`,`tag`,`defaultServerUrl`,`apiServerUrl`,`authServerUrl`,`tcpServer`,`tcpPort`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final ServerInfoTable newInstance() {
    return newServerInfoTable();
  }

  public final ServerInfoTable newServerInfoTable() {
    return new ServerInfoTable();
  }

  @Override
  public final String getCreationQuery() {
    // Thanks to IF NOT EXISTS, running this again on an existing table changes nothing, and that
    // table keeps its current schema; the composite primary key allows only one row per module and
    // tag.
    return "CREATE TABLE IF NOT EXISTS `server_info`(`modulePackageName` TEXT,`tag` TEXT,`defaultServerUrl` TEXT,`apiServerUrl` TEXT,`authServerUrl` TEXT,`tcpServer` TEXT,`tcpPort` INTEGER, PRIMARY KEY(`modulePackageName`,`tag`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return getCompiledStatementQuery();
  }

  @Override
  public final String getTableName() {
    // Returned with back-quotes so it can be placed directly into SQL.
    return "`server_info`";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ServerInfoTable model) {
    loadFieldsFromCursor(cursor, model);
  }
}
