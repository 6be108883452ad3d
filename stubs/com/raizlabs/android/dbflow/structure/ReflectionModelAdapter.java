package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for what DBFlow's annotation processor generates per @Table class: an adapter built at
 * run time from the class's @Column / @PrimaryKey fields (String, numbers, boolean, Date).
 */
public class ReflectionModelAdapter<T extends Model> extends ModelAdapter<T> {
    private final Class<T> table;
    private final String tableName;
    private final List<Field> columns = new ArrayList<>();
    private final List<Field> keys = new ArrayList<>();
    private Field autoIncrement;

    public ReflectionModelAdapter(Class<T> table, DatabaseDefinition definition) {
        super(definition);
        this.table = table;
        Table t = table.getAnnotation(Table.class);
        tableName = t != null && !t.name().isEmpty() ? t.name() : table.getSimpleName();
        for (Class<?> c = table; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk == null && f.getAnnotation(Column.class) == null) continue;
                f.setAccessible(true);
                columns.add(f);
                if (pk != null) {
                    keys.add(f);
                    if (pk.autoincrement()) autoIncrement = f;
                }
            }
        }
    }

    private static String name(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null && !c.name().isEmpty() ? c.name() : f.getName();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "INTEGER";
    }

    @Override public Class<T> getModelClass() { return table; }

    @Override
    public BaseProperty getProperty(String columnName) {
        String n = QueryBuilder.stripQuotes(columnName);
        // Accepts a quoted or unquoted name and returns a new untyped Property each call, whereas
        // generated adapters return the table's own typed property constants.
        for (Field f : columns) if (name(f).equals(n)) return new Property<>(table, n);
        throw new IllegalArgumentException("Invalid column name passed: " + columnName);
    }

    @Override
    public IProperty[] getAllColumnProperties() {
        IProperty[] out = new IProperty[columns.size()];
        for (int i = 0; i < out.length; i++) out[i] = new Property<>(table, name(columns.get(i)));
        return out;
    }

    @Override
    public String getCreationQuery() {
        StringBuilder b = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append('(');
        for (int i = 0; i < columns.size(); i++) {
            Field f = columns.get(i);
            if (i > 0) b.append(',');
            b.append(QueryBuilder.quote(name(f))).append(' ').append(sqlType(f.getType()));
            if (f == autoIncrement) b.append(" PRIMARY KEY AUTOINCREMENT");
        }
        if (autoIncrement == null && !keys.isEmpty()) {
            b.append(", PRIMARY KEY(");
            for (int i = 0; i < keys.size(); i++) b.append(i > 0 ? "," : "").append(QueryBuilder.quote(name(keys.get(i))));
            b.append(')');
        }
        return b.append(");").toString();
    }

    @Override public String getTableName() { return QueryBuilder.quote(tableName); }

    @Override
    public String getInsertStatementQuery() {
        StringBuilder cols = new StringBuilder();
        StringBuilder qs = new StringBuilder();
        for (Field f : columns) {
            if (f == autoIncrement) continue;
            cols.append(cols.length() > 0 ? "," : "").append(QueryBuilder.quote(name(f)));
            qs.append(qs.length() > 0 ? ",?" : "?");
        }
        return "INSERT INTO " + getTableName() + "(" + cols + ") VALUES (" + qs + ")";
    }

    @Override public String getCompiledStatementQuery() { return getInsertStatementQuery(); }

    private Object get(Field f, T model) {
        try {
            Object v = f.get(model);
            if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
            if (v instanceof Date) return ((Date) v).getTime();
            return v;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) values.putNull(key);
        else if (v instanceof String) values.put(key, (String) v);
        else if (v instanceof Integer) values.put(key, (Integer) v);
        else if (v instanceof Long) values.put(key, (Long) v);
        else if (v instanceof Double) values.put(key, (Double) v);
        else if (v instanceof Float) values.put(key, (Float) v);
        else if (v instanceof Short) values.put(key, (Short) v);
        else if (v instanceof byte[]) values.put(key, (byte[]) v);
        else values.put(key, String.valueOf(v));
    }

    @Override
    public void bindToContentValues(ContentValues values, T model) {
        for (Field f : columns) put(values, name(f), get(f, model));
    }

    @Override
    public void bindToInsertValues(ContentValues values, T model) {
        for (Field f : columns) if (f != autoIncrement) put(values, name(f), get(f, model));
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        int i = 1 + start;
        for (Field f : columns) {
            if (f == autoIncrement) continue;
            Object v = get(f, model);
            if (v == null) statement.bindNull(i);
            else if (v instanceof String) statement.bindString(i, (String) v);
            else if (v instanceof Double || v instanceof Float) statement.bindDouble(i, ((Number) v).doubleValue());
            else if (v instanceof Number) statement.bindLong(i, ((Number) v).longValue());
            else if (v instanceof byte[]) statement.bindBlob(i, (byte[]) v);
            else statement.bindString(i, String.valueOf(v));
            i++;
        }
    }

    @Override
    public void loadFromCursor(Cursor cursor, T model) {
        for (Field f : columns) {
            int index = cursor.getColumnIndex(name(f));
            // A column missing from the cursor leaves the field unchanged, and fields of any type
            // not listed below (such as short or char) are never loaded; DBFlow's generated
            // loading sets each declared column, falling back to the type's default when the
            // column is missing or null.
            if (index < 0) continue;
            Class<?> t = f.getType();
            try {
                boolean isNull = cursor.isNull(index);
                if (t == String.class) f.set(model, isNull ? null : cursor.getString(index));
                else if (t == int.class) f.setInt(model, isNull ? 0 : cursor.getInt(index));
                else if (t == Integer.class) f.set(model, isNull ? null : cursor.getInt(index));
                else if (t == long.class) f.setLong(model, isNull ? 0 : cursor.getLong(index));
                else if (t == Long.class) f.set(model, isNull ? null : cursor.getLong(index));
                else if (t == boolean.class) f.setBoolean(model, !isNull && cursor.getInt(index) != 0);
                else if (t == Boolean.class) f.set(model, isNull ? null : cursor.getInt(index) != 0);
                else if (t == double.class) f.setDouble(model, isNull ? 0 : cursor.getDouble(index));
                else if (t == Double.class) f.set(model, isNull ? null : cursor.getDouble(index));
                else if (t == float.class) f.setFloat(model, isNull ? 0 : cursor.getFloat(index));
                else if (t == Float.class) f.set(model, isNull ? null : cursor.getFloat(index));
                else if (t == Date.class) f.set(model, isNull ? null : new Date(cursor.getLong(index)));
                else if (t == byte[].class) f.set(model, isNull ? null : cursor.getBlob(index));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public boolean exists(T model, DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        getPrimaryConditionClause(model).appendConditionToQuery(where, args);
        String[] a = new String[args.size()];
        for (int i = 0; i < a.length; i++) a[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
        try (Cursor c = wrapper.rawQuery("SELECT COUNT(*) FROM " + getTableName() + " WHERE " + where, a)) {
            return c.moveToFirst() && c.getLong(0) > 0;
        }
    }

    @Override
    public ConditionGroup getPrimaryConditionClause(T model) {
        ConditionGroup g = ConditionGroup.clause();
        for (Field f : keys) g.and(new Operator<>(QueryBuilder.quote(name(f)), "=", get(f, model)));
        return g;
    }

    @Override
    public T newInstance() {
        try {
            java.lang.reflect.Constructor<T> c = table.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no no-arg constructor in " + table.getName(), e);
        }
    }

    @Override
    public Number getAutoIncrementingId(T model) {
        return autoIncrement == null ? null : (Number) get(autoIncrement, model);
    }

    @Override
    public void updateAutoIncrement(T model, Number id) {
        if (autoIncrement == null) return;
        try {
            Class<?> t = autoIncrement.getType();
            if (t == int.class || t == Integer.class) autoIncrement.set(model, id.intValue());
            else autoIncrement.set(model, id.longValue());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getAutoIncrementingColumnName() {
        return autoIncrement == null ? null : name(autoIncrement);
    }
}
