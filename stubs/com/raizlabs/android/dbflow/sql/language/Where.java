package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (DBFlow 4): the conditions of a query, and running it (values bound as parameters). */
public class Where<T> {
    private final From<T> from;
    private final ConditionGroup group = ConditionGroup.clause();
    private boolean async;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        group.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        group.or(condition);
        return this;
    }

    /** execute() then runs on a worker thread. */
    public Where<T> async() {
        async = true;
        return this;
    }

    private String whereSql(List<Object> args) {
        if (group.isEmpty()) return "";
        StringBuilder b = new StringBuilder(" WHERE ");
        group.appendConditionToQuery(b, args);
        // Only execute() reads this flag, and then starts a new thread for each call, while
        // queryList, querySingle and count always run on the caller's thread; in DBFlow, async()
        // returns an AsyncQuery that is run through the database's transaction manager.
        return b.toString();
    }

    private static String[] toStrings(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) out[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
        return out;
    }

    @SuppressWarnings("rawtypes")
    private ModelAdapter adapter() {
        return FlowManager.getModelAdapter(from.table);
    }

    private DatabaseWrapper db() {
        return FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void loadInto(ModelAdapter adapter, Cursor c, Object model) {
        adapter.loadFromCursor(c, (com.raizlabs.android.dbflow.structure.Model) model);
    }

    public List<T> queryList() {
        @SuppressWarnings("rawtypes") ModelAdapter adapter = adapter();
        List<Object> args = new ArrayList<>();
        String sql = "SELECT " + from.select.columns() + " FROM " + adapter.getTableName() + whereSql(args);
        List<T> out = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, toStrings(args))) {
            while (c.moveToNext()) {
                @SuppressWarnings("unchecked") T model = (T) adapter.newInstance();
                loadInto(adapter, c, model);
                out.add(model);
            }
        }
        return out;
    }

    public T querySingle() {
        @SuppressWarnings("rawtypes") ModelAdapter adapter = adapter();
        List<Object> args = new ArrayList<>();
        String sql = "SELECT " + from.select.columns() + " FROM " + adapter.getTableName() + whereSql(args) + " LIMIT 1";
        try (Cursor c = db().rawQuery(sql, toStrings(args))) {
            if (!c.moveToFirst()) return null;
            @SuppressWarnings("unchecked") T model = (T) adapter.newInstance();
            loadInto(adapter, c, model);
            return model;
        }
    }

    public long count() {
        return count(db());
    }

    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = "SELECT COUNT(*) FROM " + adapter().getTableName() + whereSql(args);
        try (Cursor c = wrapper.rawQuery(sql, toStrings(args))) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Runs a DELETE of the matching rows. */
    public void execute() {
        // This always runs a DELETE of the matching rows, even when the chain began with Select,
        // whose columns are then ignored; in DBFlow, execute() runs the statement the chain built,
        // so a select only queries.
        Runnable r = () -> {
            List<Object> args = new ArrayList<>();
            String where = whereSql(args);
            db().execSQL("DELETE FROM " + adapter().getTableName() + where, args.toArray());
        };
        if (async) new Thread(r, "dbflow-async").start();
        else r.run();
    }
}
