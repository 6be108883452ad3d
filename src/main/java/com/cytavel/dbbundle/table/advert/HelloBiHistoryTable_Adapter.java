/*
 * Maps rows of the hellobi_history table to HelloBiHistoryTable objects for DBFlow. It supplies
 * the table's SQL, binds a model's two fields into ContentValues or prepared statements, and reads
 * them back from a Cursor. The untyped Model overrides at the bottom cast their argument and
 * delegate to the typed helpers above them, which take their column keys from
 * HelloBiHistoryTable_Table. The time column is the primary key and is supplied by the caller
 * rather than by SQLite, so every insert and every existence check depends on the model's time
 * value.
 */
package com.cytavel.dbbundle.table.advert;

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

public final class HelloBiHistoryTable_Adapter extends ModelAdapter {
  /**
   * The name of this table.
   */
  @Override
  public final String getTableName() {
    return "`hellobi_history`";
  }

  /**
   * The holder argument is accepted but not stored; only the database definition is passed to the
   * base adapter.
   */
  public HelloBiHistoryTable_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HelloBiHistoryTable> getModelClass() {
    return HelloBiHistoryTable.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return HelloBiHistoryTable_Table.getAllProperties();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return HelloBiHistoryTable_Table.getPropertyByName(columnName);
  }

   @Override
  public final String getCreationQuery() {
    // time is an INTEGER primary key without AUTOINCREMENT, so two rows cannot share a time value;
    // IF NOT EXISTS makes the statement do nothing when the table is already there.
    return "CREATE TABLE IF NOT EXISTS `hellobi_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
  }

  /**
   * time is written with no null check, while a null data value is stored as an explicit SQL NULL
   * rather than being left out of the ContentValues.
   */
  public final void putColumnValues(ContentValues contentValues, HelloBiHistoryTable model){
    contentValues.put(HelloBiHistoryTable_Table.timeProperty.getCursorKey(), model.getTime());
    if (null != model.getData()) {
      contentValues.put(HelloBiHistoryTable_Table.dataProperty.getCursorKey(), model.getData());
    } else {
      contentValues.putNull(HelloBiHistoryTable_Table.dataProperty.getCursorKey());
    }
  }

  /**
   * Same as putColumnValues, because the key column time is not generated by the database and so
   * is already part of every value set.
   */
  public final void putAllValues(ContentValues values, HelloBiHistoryTable model) {
    putColumnValues(values, model);
  }

  /**
   * pos is the number of placeholders already bound before this row's columns; with pos 0, time
   * fills ? 1 and data fills ? 2, matching the two placeholders of the INSERT queries.
   */
  public final void bindColumns(DatabaseStatement statement, HelloBiHistoryTable model, int pos) {
    statement.bindLong(pos + 1, model.getTime());
    if (null != model.getData()) {
      statement.bindString(pos + 2, model.getData());
    } else {
      statement.bindNull(pos + 2);
    }
  }

  public final void bindAllColumns(DatabaseStatement statement, HelloBiHistoryTable model) {
    bindColumns(statement, model, 0);
  }

  /**
   * A column missing from the cursor (index -1) or holding NULL resets the field instead of
   * keeping its old value, so time becomes 0 and data becomes null.
   */
  public final void loadColumns(Cursor cursor, HelloBiHistoryTable model){
    int index_time = cursor.getColumnIndex("time");
    if(index_time != -1 && !cursor.isNull(index_time)) {
      model.setTime(cursor.getLong(index_time));
    } else {
      model.setTime(0);
    }
    int index_data = cursor.getColumnIndex("data");
    if(index_data != -1 && !cursor.isNull(index_data)) {
      model.setData(cursor.getString(index_data));
    } else {
      model.setData(null);
    }
  }

  /**
   * Runs a COUNT query filtered on the time key, so every call costs one database query and any
   * matching row gives true.
   */
  public final boolean existsInDb(HelloBiHistoryTable model, DatabaseWrapper wrapper) {
    return new Select(Method.count()).from(HelloBiHistoryTable.class)
    .where(getIdCondition(model)).count(wrapper) > 0;
  }

  /**
   * The only key condition is equality on time, so with the primary key this clause selects at
   * most one row.
   */
  public final ConditionGroup getIdCondition(HelloBiHistoryTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(HelloBiHistoryTable_Table.timeProperty.eq(model.getTime()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same SQL as getInsertStatementQuery: time must be bound in both because it is the key.
    return "INSERT INTO `hellobi_history`(`time`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `hellobi_history`(`time`,`data`) VALUES (?,?)";
  }

  public final HelloBiHistoryTable createInstance() {
    return new HelloBiHistoryTable();
  }

  @Override
  public void bindToContentValues(ContentValues values, Model model) {
    putAllValues(values, (HelloBiHistoryTable) model);
  }

  @Override
  public void bindToInsertValues(ContentValues values, Model model) {
    putColumnValues(values, (HelloBiHistoryTable) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Model model, int start) {
    bindColumns(statement, (HelloBiHistoryTable) model, start);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, Model model) {
    bindAllColumns(statement, (HelloBiHistoryTable) model);
  }

  @Override
  public void loadFromCursor(Cursor cursor, Model model) {
    loadColumns(cursor, (HelloBiHistoryTable) model);
  }

  @Override
  public boolean exists(Model model, DatabaseWrapper wrapper) {
    return existsInDb((HelloBiHistoryTable) model, wrapper);
  }

  @Override
  public ConditionGroup getPrimaryConditionClause(Model model) {
    return getIdCondition((HelloBiHistoryTable) model);
  }

  @Override
  public Model newInstance() {
    return createInstance();
  }
}
