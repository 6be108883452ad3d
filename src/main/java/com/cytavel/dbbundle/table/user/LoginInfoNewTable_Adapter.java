/*
 * Maps LoginInfoNewTable objects to rows of the login_info SQLite table and back for DBFlow.
 * Writes take two paths with one shared column order: writeContentValues fills ContentValues, and
 * bindStatementAt binds the five positional parameters of the INSERT text. loadFromCursor reverses
 * both by looking up each column by name. userid is the only primary key, so buildPrimaryCondition
 * supplies both getPrimaryConditionClause and the count in exists(). A column change must be made
 * in each helper, in the SQL strings and in LoginInfoNewTable_Table together, because the public
 * overrides only delegate to these helpers.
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

public final class LoginInfoNewTable_Adapter extends ModelAdapter<LoginInfoNewTable> {
  public LoginInfoNewTable_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LoginInfoNewTable> getModelClass() {
    return LoginInfoNewTable.class;
  }

  @Override
  public final String getTableName() {
    // The name keeps its backticks so it can go straight into SQL. It must match the table named
    // in the three query strings at the end of the class.
    return "`login_info`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return LoginInfoNewTable_Table.getAllColumns();
  }

  /**
   * start is added to every 1-based parameter position, so these values can follow other
   * parameters already placed in the statement.
   */
  @Override
  public void bindToInsertStatement(DatabaseStatement statement, LoginInfoNewTable model,
      int start) {
    bindStatementAt(statement, model, start);
  }

  /**
   * Each of the five values is written even when it is null, through putNull, so the ContentValues
   * always carries a key for every column instead of leaving one out.
   */
  public final void writeContentValues(ContentValues values, LoginInfoNewTable model) {
    if (model.getInfo1() != null) {
      values.put(LoginInfoNewTable_Table.userId.getCursorKey(), model.getInfo1());
    } else {
      values.putNull(LoginInfoNewTable_Table.userId.getCursorKey());
    }
    if (model.getInfo2() != null) {
      values.put(LoginInfoNewTable_Table.token.getCursorKey(), model.getInfo2());
    } else {
      values.putNull(LoginInfoNewTable_Table.token.getCursorKey());
    }
    if (model.getInfo3() != null) {
      values.put(LoginInfoNewTable_Table.key.getCursorKey(), model.getInfo3());
    } else {
      values.putNull(LoginInfoNewTable_Table.key.getCursorKey());
    }
    if (model.getInfo4() != null) {
      values.put(LoginInfoNewTable_Table.ticket.getCursorKey(), model.getInfo4());
    } else {
      values.putNull(LoginInfoNewTable_Table.ticket.getCursorKey());
    }
    if (model.getInfo5() != null) {
      values.put(LoginInfoNewTable_Table.userNewId.getCursorKey(), model.getInfo5());
    } else {
      values.putNull(LoginInfoNewTable_Table.userNewId.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, LoginInfoNewTable model) {
    bindContentValues(values, model);
  }

  public final void bindContentValues(ContentValues values, LoginInfoNewTable model) {
    writeContentValues(values, model);
  }

  /**
   * Positions follow the column order of the INSERT strings: getInfo1 goes to userid at
   * 1+startIndex, and getInfo5 goes to userNewId at 5+startIndex. With startIndex 0 the values
   * fill parameters 1 to 5; with 3 they fill 4 to 8. A null getter binds SQL NULL.
   */
  public final void bindStatementAt(DatabaseStatement statement, LoginInfoNewTable model,
      int startIndex) {
    int index = startIndex;
    if (model.getInfo1() != null) {
      statement.bindString(1 + index, model.getInfo1());
    } else {
      statement.bindNull(1 + index);
    }
    if (model.getInfo2() != null) {
      statement.bindString(2 + index, model.getInfo2());
    } else {
      statement.bindNull(2 + index);
    }
    if (model.getInfo3() != null) {
      statement.bindString(3 + index, model.getInfo3());
    } else {
      statement.bindNull(3 + index);
    }
    if (model.getInfo4() != null) {
      statement.bindString(4 + index, model.getInfo4());
    } else {
      statement.bindNull(4 + index);
    }
    if (model.getInfo5() != null) {
      statement.bindString(5 + index, model.getInfo5());
    } else {
      statement.bindNull(5 + index);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, LoginInfoNewTable model) {
    bindStatement(statement, model);
  }

  public final void bindStatement(DatabaseStatement statement, LoginInfoNewTable model) {
    bindStatementAt(statement, model, 0);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LoginInfoNewTable model) {
    writeContentValues(values, model);
  }

  /**
   * Columns are found by name, so their order in the cursor does not matter. If a column is absent
   * (index -1) or holds NULL, the field is set to null, so no earlier value on a reused model
   * survives.
   */
  @Override
  public void loadFromCursor(Cursor cursor, LoginInfoNewTable model) {
    final int indexuserid = cursor.getColumnIndex("userid");
    if (indexuserid != -1 && !cursor.isNull(indexuserid)) {
      model.setInfo1(cursor.getString(indexuserid));
    } else {
      model.setInfo1(null);
    }
    final int indextoken = cursor.getColumnIndex("token");
    if (indextoken != -1 && !cursor.isNull(indextoken)) {
      model.setInfo2(cursor.getString(indextoken));
    } else {
      model.setInfo2(null);
    }
    final int indexkey = cursor.getColumnIndex("key");
    if (indexkey != -1 && !cursor.isNull(indexkey)) {
      model.setInfo3(cursor.getString(indexkey));
    } else {
      model.setInfo3(null);
    }
    final int indexticket = cursor.getColumnIndex("ticket");
    if (indexticket != -1 && !cursor.isNull(indexticket)) {
      model.setInfo4(cursor.getString(indexticket));
    } else {
      model.setInfo4(null);
    }
    final int indexuserNewId = cursor.getColumnIndex("userNewId");
    if (indexuserNewId != -1 && !cursor.isNull(indexuserNewId)) {
      model.setInfo5(cursor.getString(indexuserNewId));
    } else {
      model.setInfo5(null);
    }
  }

  @Override
  public boolean exists(LoginInfoNewTable model, DatabaseWrapper wrapper) {
    return checkExists(model, wrapper);
  }

  /**
   * Counts the rows whose userid equals getInfo1. Because userid is the primary key, a non-null id
   * gives a count of 0 or 1, and any positive count means the row exists.
   */
  public final boolean checkExists(LoginInfoNewTable model, DatabaseWrapper wrapper) {
    return new Select(Method.count()).
        from(LoginInfoNewTable.class).where(buildPrimaryCondition(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(LoginInfoNewTable model) {
    return buildPrimaryCondition(model);
  }

  /**
   * Only userid takes part, so two models that share getInfo1 but differ in token or any other
   * column match the same row.
   */
  public final ConditionGroup buildPrimaryCondition(LoginInfoNewTable model) {
    final ConditionGroup clause = ConditionGroup.clause();
    clause.and(LoginInfoNewTable_Table.userId.eq(model.getInfo1()));
    return clause;
  }

  @Override
  public final LoginInfoNewTable newInstance() {
    return createModel();
  }

  public final LoginInfoNewTable createModel() {
    return new LoginInfoNewTable();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return LoginInfoNewTable_Table.getPropertyByName(name);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The placeholder order here and in getInsertStatementQuery must stay the same as the bind
    // order in bindStatementAt, or values land in the wrong columns.
    return "INSERT INTO `login_info`(`userid`,`token`,`key`,`ticket`,`userNewId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // All five columns are TEXT. Because of IF NOT EXISTS, rerunning this leaves an existing table
    // as it is, even one with a different layout.
    return "CREATE TABLE IF NOT EXISTS `login_info`(`userid` TEXT,`token` TEXT,`key` TEXT,`ticket` TEXT,`userNewId` TEXT, PRIMARY KEY(`userid`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `login_info`(`userid`,`token`,`key`,`ticket`,`userNewId`) VALUES (?,?,?,?,?)";
  }
}
