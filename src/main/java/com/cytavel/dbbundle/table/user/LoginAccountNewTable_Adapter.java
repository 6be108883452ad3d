/*
 * Maps LoginAccountNewTable objects to and from the SQLite table login_account for DBFlow. The
 * table is keyed by the text account column. The Date field is stored as an INTEGER through a
 * DateConverter that is fetched once in the constructor and shared by every bind and load. Writes
 * convert Date to Long before binding. Reads convert the stored long back to a Date. exists and
 * getPrimaryConditionClause find a row by account alone.
 */
package com.cytavel.dbbundle.table.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class LoginAccountNewTable_Adapter extends ModelAdapter<LoginAccountNewTable> {
  private final DateConverter typeConverterDate;

  public LoginAccountNewTable_Adapter(DatabaseHolder databaseHolder,
      DatabaseDefinition databaseDefinition_User_Database) {
    super(databaseDefinition_User_Database);
    // Gets the converter registered for java.util.Date in the database holder; the cast assumes
    // that entry is a DateConverter, and the binding and loading methods below need this field to
    // be set.
    typeConverterDate = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<LoginAccountNewTable> getModelClass() {
    return LoginAccountNewTable.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return LoginAccountNewTable_Table.getAllColumns();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return LoginAccountNewTable_Table.getPropertyByName(columnName);
  }

  @Override
  public final String getTableName() {
    return "`login_account`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LoginAccountNewTable model) {
    // A null account is written as SQL NULL instead of being skipped.
    if (model.getAccount() != null) {
      values.put(LoginAccountNewTable_Table.ACCOUNT.getCursorKey(), model.getAccount());
    } else {
      values.putNull(LoginAccountNewTable_Table.ACCOUNT.getCursorKey());
    }

    // refDate stays null when the model has no date, so that case is stored as NULL; otherwise it
    // holds the converter's Long for the Date.
    Long refDate = null;
    if(model.getDate() != null) {
      refDate = typeConverterDate.getDBValue(model.getDate());
    }
    if (refDate != null) {
      values.put(LoginAccountNewTable_Table.DATE.getCursorKey(), refDate);
    } else {
      values.putNull(LoginAccountNewTable_Table.DATE.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      LoginAccountNewTable model) {
    // Update values reuse the insert binding, so account and date are both written.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LoginAccountNewTable model,
      int start) {
    // Parameters are 1-based and shifted by start: with start 0, account fills parameter 1 and
    // date fills parameter 2, in the same order as the INSERT column list.
    if (model.getAccount() != null) {
      statement.bindString(start + 1, model.getAccount());
    } else {
      statement.bindNull(start + 1);
    }

    Long refDate = null;
    // The Date is converted to its Long database form before it is bound as a long.
    if(model.getDate() != null) {
      refDate = typeConverterDate.getDBValue(model.getDate());
    }
    if (refDate != null) {
      statement.bindLong(start + 2, refDate);
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, LoginAccountNewTable model) {
    // A start of 0 binds account and date to parameters 1 and 2 of the compiled INSERT.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, LoginAccountNewTable model) {
    // An index of -1 means the cursor lacks the column; that case and a NULL value both set
    // account to null.
    int index_account = cursor.getColumnIndex("account");
    if(index_account != -1 && !cursor.isNull(index_account)) {
      model.setAccount(cursor.getString(index_account));
    } else {
      model.setAccount(null);
    }
    int index_date = cursor.getColumnIndex("date");
    if(index_date != -1 && !cursor.isNull(index_date)) {
      // The stored long goes back through the same converter to rebuild the Date; an absent or
      // NULL column sets date to null.
      model.setDate(typeConverterDate.getModelValue(cursor.getLong(index_date)));
    } else {
      model.setDate(null);
    }
  }

  @Override
  public final boolean exists(LoginAccountNewTable model, DatabaseWrapper wrapper) {
    // Counts the rows whose account equals the model's account; a count above zero means the row
    // exists.
    return new Select(Method.count()).from(LoginAccountNewTable.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(LoginAccountNewTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    // account is the only primary key column, so saving a second record with the same account
    // targets the existing row.
    clause.and(LoginAccountNewTable_Table.ACCOUNT.eq(model.getAccount()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `login_account`(`account`,`date`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // date is declared INTEGER because it holds the converter's Long form of the Date.
    return "CREATE TABLE IF NOT EXISTS `login_account`(`account` TEXT,`date` INTEGER, PRIMARY KEY(`account`));";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `login_account`(`account`,`date`) VALUES (?,?)";
  }

  @Override
  public final LoginAccountNewTable newInstance() {
    return new LoginAccountNewTable();
  }
}
