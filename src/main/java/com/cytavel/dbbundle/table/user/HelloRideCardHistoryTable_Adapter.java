/*
 * Maps HelloRideCardHistoryTable objects to and from the SQLite table hello_ridecard_history for
 * DBFlow. The table has two columns: a long time that is the primary key, and a nullable text data
 * column. Writes go through bindToInsertValues or bindToInsertStatement, which fill both columns
 * in the same order as the INSERT text. Reads go through loadFromCursor. exists and
 * getPrimaryConditionClause find a row by time alone. Column metadata comes from
 * HelloRideCardHistoryTable_Table.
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

public final class HelloRideCardHistoryTable_Adapter extends ModelAdapter<HelloRideCardHistoryTable> {
  public HelloRideCardHistoryTable_Adapter(DatabaseHolder databaseHolder,
      DatabaseDefinition databaseDefinition_User_Database) {
    super(databaseDefinition_User_Database);
  }

  @Override
  public final Class<HelloRideCardHistoryTable> getModelClass() {
    return HelloRideCardHistoryTable.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return HelloRideCardHistoryTable_Table.getAllColumns();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return HelloRideCardHistoryTable_Table.getPropertyByName(columnName);
  }

  @Override
  public final String getTableName() {
    return "`hello_ridecard_history`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      HelloRideCardHistoryTable model) {
      // time is a primitive long, so it is put with no check; data is null-checked so that a
      // missing value is stored as SQL NULL.
      values.put(HelloRideCardHistoryTable_Table.TIME.getCursorKey(), model.getTime());
    if (model.getData() != null) {
      values.put(HelloRideCardHistoryTable_Table.DATA.getCursorKey(), model.getData());
    } else {
      values.putNull(HelloRideCardHistoryTable_Table.DATA.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      HelloRideCardHistoryTable model) {
    // ContentValues for updates are filled the same way as for inserts, so both columns, key
    // included, are written.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      HelloRideCardHistoryTable model, int start) {
      // Statement parameters are 1-based and shifted by start, so with start 0 time binds to
      // parameter 1 and data to parameter 2, matching the column order in the INSERT text.
      statement.bindLong(start + 1, model.getTime());
    if (model.getData() != null) {
      statement.bindString(start + 2, model.getData());
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      HelloRideCardHistoryTable model) {
    // A start of 0 binds the model to parameters 1 and 2 of the compiled INSERT.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, HelloRideCardHistoryTable model) {
    // getColumnIndex returns -1 when the cursor lacks the column, for example under a projection
    // that omits it; that case and a NULL value both set time to 0, so a reused model keeps no
    // stale value.
    int index_time = cursor.getColumnIndex("time");
    if(index_time != -1 && !cursor.isNull(index_time)) {
      model.setTime(cursor.getLong(index_time));
    } else {
      model.setTime(0);
    }
    // A missing or NULL data column sets data to null.
    int index_data = cursor.getColumnIndex("data");
    if(index_data != -1 && !cursor.isNull(index_data)) {
      model.setData(cursor.getString(index_data));
    } else {
      model.setData(null);
    }
  }

  @Override
  public final boolean exists(HelloRideCardHistoryTable model, DatabaseWrapper wrapper) {
    // Counts the rows whose time equals the model's time; a count above zero means the row exists.
    return new Select(Method.count()).from(HelloRideCardHistoryTable.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      HelloRideCardHistoryTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    // time is the only key column, so two records with the same time value address the same row.
    clause.and(HelloRideCardHistoryTable_Table.TIME.eq(model.getTime()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `hello_ridecard_history`(`time`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is; inserting a second row with the same time
    // breaks the PRIMARY KEY constraint.
    return "CREATE TABLE IF NOT EXISTS `hello_ridecard_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `hello_ridecard_history`(`time`,`data`) VALUES (?,?)";
  }

  @Override
  public final HelloRideCardHistoryTable newInstance() {
    return new HelloRideCardHistoryTable();
  }
}
