/*
 * Maps UserInfoNewTable objects to rows of the uinfo table for DBFlow, with userId in the userid
 * column and accountStatus in accountstatus. The key is the text userid and there is no
 * autoincrement id, so every write includes it, and the insert and compiled queries are the same
 * two-column statement. The model is reached only through its getters and setters, and column
 * properties come from UserInfoNewTable_Table.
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
public final class UserInfoNewTable_Adapter extends ModelAdapter<UserInfoNewTable> {

    public UserInfoNewTable_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<UserInfoNewTable> getModelClass() {
        return UserInfoNewTable.class;
    }

    @Override
    public final BaseProperty getProperty(String name) {
        return UserInfoNewTable_Table.getPropertyByName(name);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return UserInfoNewTable_Table.getAllColumns();
    }

    /**
     * userid is the primary key, so two rows with the same userid cannot coexist; no column is
     * generated by SQLite.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `uinfo`(`userid` TEXT,`accountstatus` INTEGER, PRIMARY KEY(`userid`));";
    }

    @Override
    public final String getTableName() {
        return "`uinfo`";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `uinfo`(`userid`,`accountstatus`) VALUES (?,?)";
    }

    /**
     * Same text as the insert query because there is no generated column to add.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `uinfo`(`userid`,`accountstatus`) VALUES (?,?)";
    }

    /**
     * Both content-values paths produce the same two entries, since toContentValuesAll only
     * delegates.
     */
    @Override
    public final void bindToContentValues(ContentValues values, UserInfoNewTable model) {
        toContentValuesAll(values, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, UserInfoNewTable model) {
        toContentValues(values, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, UserInfoNewTable model) {
        bindStatement(statement, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, UserInfoNewTable model, int start) {
        bindInsertStatement(statement, model, start);
    }

    /**
     * A null userId is written as an explicit NULL so the key is present; accountStatus is always
     * written, so an unset model stores 0.
     */
    public final void toContentValues(ContentValues values, UserInfoNewTable model) {
        if (model.getUserId() != null) {
            values.put(UserInfoNewTable_Table.USER_ID.getCursorKey(), model.getUserId());
        } else {
            values.putNull(UserInfoNewTable_Table.USER_ID.getCursorKey());
        }
        values.put(UserInfoNewTable_Table.ACCOUNT_STATUS.getCursorKey(), model.getAccountStatus());
    }

    public final void toContentValuesAll(ContentValues values, UserInfoNewTable model) {
        toContentValues(values, model);
    }

    /**
     * Binds userid at start+1 and accountstatus at start+2; with start 0 that is positions 1 and 2
     * of either query.
     */
    public final void bindInsertStatement(DatabaseStatement statement, UserInfoNewTable model, int start) {
        if (model.getUserId() != null) {
            statement.bindString(1 + start, model.getUserId());
        } else {
            statement.bindNull(1 + start);
        }
        statement.bindLong(2 + start, model.getAccountStatus());
    }

    /**
     * Start 0 fits here because the compiled query has no extra leading id column.
     */
    public final void bindStatement(DatabaseStatement statement, UserInfoNewTable model) {
        bindInsertStatement(statement, model, 0);
    }

    /**
     * A missing column (index -1) or a NULL value sets the field to null or 0 rather than leaving
     * the old value.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, UserInfoNewTable model) {
        final int indexUserId = cursor.getColumnIndex("userid");
        if (indexUserId != -1 && !cursor.isNull(indexUserId)) {
            model.setUserId(cursor.getString(indexUserId));
        } else {
            model.setUserId(null);
        }

        final int indexAccountStatus = cursor.getColumnIndex("accountstatus");
        if (indexAccountStatus != -1 && !cursor.isNull(indexAccountStatus)) {
            model.setAccountStatus(cursor.getInt(indexAccountStatus));
        } else {
            model.setAccountStatus(0);
        }
    }

    /**
     * Always runs a count query on userid, with no short-circuit for an unset key as the search
     * history adapter has.
     */
    @Override
    public final boolean exists(UserInfoNewTable model, DatabaseWrapper wrapper) {
        return new Select(Method.count()).from(UserInfoNewTable.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    /**
     * Keyed on userid alone, taken from getUserId; exists builds its query from this clause.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(UserInfoNewTable model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(UserInfoNewTable_Table.USER_ID.eq(model.getUserId()));
        return clause;
    }

    @Override
    public final UserInfoNewTable newInstance() {
        UserInfoNewTable userInfoNewTable = new UserInfoNewTable();
        return userInfoNewTable;
    }
}
