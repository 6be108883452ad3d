/*
 * Maps HelloTimesCardHistoryTable objects to and from the SQLite table hello_timescard_history for
 * DBFlow. The table is keyed by a long time and holds one nullable text data column. Inserts and
 * updates bind both columns in the same time-then-data order. loadFromCursor rebuilds a model from
 * a query row. exists and getPrimaryConditionClause identify a row by its time value only. Column
 * properties come from HelloTimesCardHistoryTable_Table.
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

public final class HelloTimesCardHistoryTable_Adapter extends ModelAdapter<HelloTimesCardHistoryTable> {
  public HelloTimesCardHistoryTable_Adapter(DatabaseHolder databaseHolder,
      DatabaseDefinition databaseDefinition_User_Database) {
    super(databaseDefinition_User_Database);
  }

  @Override
  public final Class<HelloTimesCardHistoryTable> getModelClass() {
    return HelloTimesCardHistoryTable.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return HelloTimesCardHistoryTable_Table.getAllColumns();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return HelloTimesCardHistoryTable_Table.getPropertyByName(columnName);
  }

  @Override
  public final String getTableName() {
    return "`hello_timescard_history`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      HelloTimesCardHistoryTable model) {
      // The long time is written with no null check; data becomes SQL NULL when the model holds
      // null.
      values.put(HelloTimesCardHistoryTable_Table.TIME.getCursorKey(), model.getTime());
    if (model.getData() != null) {
      values.put(HelloTimesCardHistoryTable_Table.DATA.getCursorKey(), model.getData());
    } else {
      values.putNull(HelloTimesCardHistoryTable_Table.DATA.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      HelloTimesCardHistoryTable model) {
    // Update values are built the same way as insert values, so the key column is written again as
    // well.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      HelloTimesCardHistoryTable model, int start) {
      // Binding indexes start at 1 and are shifted by start: with start 0, time fills parameter 1
      // and data fills parameter 2, matching the column list of the INSERT.
      statement.bindLong(start + 1, model.getTime());
    if (model.getData() != null) {
      statement.bindString(start + 2, model.getData());
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      HelloTimesCardHistoryTable model) {
    // Passing 0 as start targets the first two parameters of the compiled INSERT.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, HelloTimesCardHistoryTable model) {
    // An index of -1 means the cursor has no such column; that case and a NULL value both reset
    // time to 0.
    int index_time = cursor.getColumnIndex("time");
    if(index_time != -1 && !cursor.isNull(index_time)) {
      model.setTime(cursor.getLong(index_time));
    } else {
      model.setTime(0);
    }
    // data becomes null when the column is absent or NULL, so a reused model does not keep an
    // earlier string.
    int index_data = cursor.getColumnIndex("data");
    if(index_data != -1 && !cursor.isNull(index_data)) {
      model.setData(cursor.getString(index_data));
    } else {
      model.setData(null);
    }
  }

  @Override
  public final boolean exists(HelloTimesCardHistoryTable model, DatabaseWrapper wrapper) {
    // Runs a COUNT filtered on the model's time; any count greater than zero means a matching row
    // is stored.
    return new Select(Method.count()).from(HelloTimesCardHistoryTable.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      HelloTimesCardHistoryTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The clause holds only time, the sole primary key column, so records sharing a time value map
    // to one row.
    clause.and(HelloTimesCardHistoryTable_Table.TIME.eq(model.getTime()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `hello_timescard_history`(`time`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The table is created only if it does not exist; a second insert with an equal time is
    // rejected by the PRIMARY KEY constraint.
    return "CREATE TABLE IF NOT EXISTS `hello_timescard_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `hello_timescard_history`(`time`,`data`) VALUES (?,?)";
  }

  @Override
  public final HelloTimesCardHistoryTable newInstance() {
    return new HelloTimesCardHistoryTable();
  }
}
