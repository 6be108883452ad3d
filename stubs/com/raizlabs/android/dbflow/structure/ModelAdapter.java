package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (DBFlow 4): what a table's generated adapter provides (queries, binding, cursor
 * loading, primary key condition) and the save / insert / update / delete / load built on it.
 */
public abstract class ModelAdapter<T extends Model> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() { return databaseDefinition; }

    public abstract Class<T> getModelClass();

    public abstract BaseProperty getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract String getCreationQuery();

    public abstract String getTableName();

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract T newInstance();

    public Number getAutoIncrementingId(T model) { return null; }

    public void updateAutoIncrement(T model, Number id) { }

    public String getAutoIncrementingColumnName() { return null; }

    private DatabaseWrapper db() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean exists(T model) {
        return exists(model, db());
    }

    public boolean save(T model) {
        // This stub sends no model-change notification after save, insert, update or delete,
        // whereas DBFlow's saver notifies registered listeners.
        Number id = getAutoIncrementingId(model);
        if (getAutoIncrementingColumnName() != null && (id == null || id.longValue() <= 0)) return insert(model) > 0;
        // When the row exists, a failed update makes save return false here, whereas DBFlow's
        // saver then falls back to an insert.
        return exists(model) ? update(model) : insert(model) > -1;
    }

    public long insert(T model) {
        ContentValues values = new ContentValues();
        bindToInsertValues(values, model);
        // Inserts here always abort on conflict, whereas DBFlow uses the table's configured insert
        // conflict action.
        long id = db().insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_ABORT);
        if (id > -1 && getAutoIncrementingColumnName() != null) updateAutoIncrement(model, id);
        return id;
    }

    public boolean update(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        List<Object> args = new ArrayList<>();
        String where = where(model, args);
        // Updates here always resolve conflicts with REPLACE, whereas DBFlow uses the table's
        // configured update conflict action.
        return db().updateWithOnConflict(getTableName(), values, where, toStrings(args), SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    public boolean delete(T model) {
        List<Object> args = new ArrayList<>();
        boolean deleted = db().delete(getTableName(), where(model, args), toStrings(args)) > 0;
        if (deleted && getAutoIncrementingColumnName() != null) updateAutoIncrement(model, 0);
        return deleted;
    }

    /** Reloads the model's columns from its stored row (by primary key). */
    public void load(T model) {
        List<Object> args = new ArrayList<>();
        String sql = "SELECT * FROM " + getTableName() + " WHERE " + where(model, args) + " LIMIT 1";
        try (Cursor c = db().rawQuery(sql, toStrings(args))) {
            if (c.moveToFirst()) loadFromCursor(c, model);
        }
    }

    private String where(T model, List<Object> args) {
        StringBuilder b = new StringBuilder();
        getPrimaryConditionClause(model).appendConditionToQuery(b, args);
        return b.toString();
    }

    private static String[] toStrings(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) out[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
        return out;
    }

    public String getUnquotedTableName() {
        return QueryBuilder.stripQuotes(getTableName());
    }
}
