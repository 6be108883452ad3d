/*
 * Maps RedPacketHistoryTable objects to rows of redpacket_history, which has an INTEGER time
 * column that is also the primary key and a TEXT data column. writeContentValues and
 * bindStatementAt produce the two values in the order of the INSERT strings, and loadFromCursor
 * reads them back by name. buildPrimaryCondition keys both exists() and getPrimaryConditionClause
 * on time alone.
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

public final class RedPacketHistoryTable_Adapter extends ModelAdapter<RedPacketHistoryTable> {
  public RedPacketHistoryTable_Adapter(DatabaseHolder holder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RedPacketHistoryTable> getModelClass() {
    return RedPacketHistoryTable.class;
  }

  @Override
  public final String getTableName() {
    return "`redpacket_history`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return RedPacketHistoryTable_Table.getAllColumns();
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, RedPacketHistoryTable model,
      int start) {
    bindStatementAt(statement, model, start);
  }

  /**
   * time is a primitive long, so it is always written. Only data can be null, and then it gets an
   * explicit putNull so that its key is still present.
   */
  public final void writeContentValues(ContentValues values, RedPacketHistoryTable model) {
    values.put(RedPacketHistoryTable_Table.time.getCursorKey(), model.getTime());
    if (model.getData() != null) {
      values.put(RedPacketHistoryTable_Table.data.getCursorKey(), model.getData());
    } else {
      values.putNull(RedPacketHistoryTable_Table.data.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, RedPacketHistoryTable model) {
    bindContentValues(values, model);
  }

  public final void bindContentValues(ContentValues values, RedPacketHistoryTable model) {
    writeContentValues(values, model);
  }

  /**
   * time goes to parameter 1+startIndex through bindLong, and data goes to 2+startIndex. With
   * startIndex 0 these are parameters 1 and 2.
   */
  public final void bindStatementAt(DatabaseStatement statement, RedPacketHistoryTable model,
      int startIndex) {
    int index = startIndex;
    statement.bindLong(1 + index, model.getTime());
    if (model.getData() != null) {
      statement.bindString(2 + index, model.getData());
    } else {
      statement.bindNull(2 + index);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, RedPacketHistoryTable model) {
    bindStatement(statement, model);
  }

  public final void bindStatement(DatabaseStatement statement, RedPacketHistoryTable model) {
    bindStatementAt(statement, model, 0);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, RedPacketHistoryTable model) {
    writeContentValues(values, model);
  }

  /**
   * A missing or NULL time loads as 0, not as an absent value, so such a row gets the same key as
   * a model whose time was never set. data falls back to null.
   */
  @Override
  public void loadFromCursor(Cursor cursor, RedPacketHistoryTable model) {
    final int indextime = cursor.getColumnIndex("time");
    if (indextime != -1 && !cursor.isNull(indextime)) {
      model.setTime(cursor.getLong(indextime));
    } else {
      model.setTime(0);
    }
    final int indexdata = cursor.getColumnIndex("data");
    if (indexdata != -1 && !cursor.isNull(indexdata)) {
      model.setData(cursor.getString(indexdata));
    } else {
      model.setData(null);
    }
  }

  @Override
  public boolean exists(RedPacketHistoryTable model, DatabaseWrapper wrapper) {
    return checkExists(model, wrapper);
  }

  /**
   * Two records with equal time values address the same row: once one is saved, exists() returns
   * true for the other, whatever its data holds.
   */
  public final boolean checkExists(RedPacketHistoryTable model, DatabaseWrapper wrapper) {
    return new Select(Method.count()).
        from(RedPacketHistoryTable.class).where(buildPrimaryCondition(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(RedPacketHistoryTable model) {
    return buildPrimaryCondition(model);
  }

  public final ConditionGroup buildPrimaryCondition(RedPacketHistoryTable model) {
    final ConditionGroup clause = ConditionGroup.clause();
    clause.and(RedPacketHistoryTable_Table.time.eq(model.getTime()));
    return clause;
  }

  @Override
  public final RedPacketHistoryTable newInstance() {
    return createModel();
  }

  public final RedPacketHistoryTable createModel() {
    return new RedPacketHistoryTable();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return RedPacketHistoryTable_Table.getPropertyByName(name);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `redpacket_history`(`time`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The time column is INTEGER, matching the bindLong and getLong calls above, and data is TEXT.
    // IF NOT EXISTS leaves an existing table untouched.
    return "CREATE TABLE IF NOT EXISTS `redpacket_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `redpacket_history`(`time`,`data`) VALUES (?,?)";
  }
}
