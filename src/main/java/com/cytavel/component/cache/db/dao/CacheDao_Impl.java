/*
 * Implements CacheDao against Room's runtime. Inserts go through an EntityInsertionAdapter built
 * in the constructor, and get maps one cursor row back into a CacheModel. All four deletes share
 * one helper that binds string arguments in order. ContentConverter and DateConverter turn the
 * content model and the update time into the stored text and long columns and back, so insert and
 * get depend on the same pair. Each write runs in its own transaction, after asserting that it is
 * not inside a suspending transaction.
 */
package com.cytavel.component.cache.db.dao;

import android.database.Cursor;

import java.io.IOException;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.component.cache.db.converter.ContentConverter;
import com.cytavel.component.cache.db.converter.DateConverter;
import com.cytavel.component.cache.db.entity.CacheModel;

/** Room DAO for the `cache` table (written as Room's processor writes it). */
public final class CacheDao_Impl implements CacheDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<CacheModel> insertionAdapter;
    private final ContentConverter contentConverter = new ContentConverter();
    private final DateConverter dateConverter = new DateConverter();

    public CacheDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<CacheModel>(roomDatabase) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes an insert with an existing id overwrite that whole row.
                // The column order here fixes the bind indexes 1 to 8 used below.
                return "INSERT OR REPLACE INTO `cache`(`id`,`key`,`spaceName`,`subKey`,`version`,`strategies`,`content`,`updateTime`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement st, CacheModel m) {
                st.bindString(1, m.getId());
                st.bindString(2, m.getKey());
                st.bindString(3, m.getSpaceName());
                // subKey, version and strategies may be null; bindNullable stores SQL NULL for
                // them instead of text.
                bindNullable(st, 4, m.getSubKey());
                bindNullable(st, 5, m.getVersion());
                bindNullable(st, 6, m.getStrategies());
                st.bindString(7, contentConverter.serialize(m.getContent()));
                st.bindLong(8, dateConverter.toTimestamp(m.getUpdateTime()));
            }
        };
    }

    private static void bindNullable(SupportSQLiteStatement st, int index, String value) {
        if (value == null) {
            st.bindNull(index);
        } else {
            st.bindString(index, value);
        }
    }

    @Override
    public void insert(CacheModel model) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public CacheModel get(String id) {
        // Takes a pooled query with one argument slot; it is released in the finally block after
        // the cursor is closed.
        RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT * FROM cache WHERE id = ?", 1);
        q.bindString(1, id);
        db.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(db, q, false, null);
        try {
            // An unknown id gives null. Only the first row is read, and since id is the primary
            // key there is at most one.
            if (!c.moveToFirst()) {
                return null;
            }
            CacheModel m = new CacheModel();
            m.setId(c.getString(CursorUtil.getColumnIndexOrThrow(c, "id")));
            m.setKey(c.getString(CursorUtil.getColumnIndexOrThrow(c, "key")));
            m.setSpaceName(c.getString(CursorUtil.getColumnIndexOrThrow(c, "spaceName")));
            // Cursor.getString returns null for a NULL column, so the nullable fields read back as
            // null.
            m.setSubKey(c.getString(CursorUtil.getColumnIndexOrThrow(c, "subKey")));
            m.setVersion(c.getString(CursorUtil.getColumnIndexOrThrow(c, "version")));
            m.setStrategies(c.getString(CursorUtil.getColumnIndexOrThrow(c, "strategies")));
            m.setContent(contentConverter.getModelValue(c.getString(CursorUtil.getColumnIndexOrThrow(c, "content"))));
            m.setUpdateTime(dateConverter.toDate(c.getLong(CursorUtil.getColumnIndexOrThrow(c, "updateTime"))));
            return m;
        } finally {
            c.close();
            q.release();
        }
    }

    /**
     * Binds args to placeholders 1..n in the order given, so callers pass them in the order their
     * ? marks appear in sql. The result is the count from executeUpdateDelete, e.g. 0 when nothing
     * matched.
     */
    private int delete(String sql, String... args) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement st = db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            st.bindString(i + 1, args[i]);
        }
        db.beginTransaction();
        try {
            int n = st.executeUpdateDelete();
            db.setTransactionSuccessful();
            return n;
        } finally {
            db.endTransaction();
            // The statement is closed after the transaction ends, whether the delete succeeded or
            // threw. An IOException from close is swallowed so it cannot replace the returned
            // count or the exception already in flight.
            try {
                st.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public int deleteById(String id) {
        return delete("DELETE FROM cache WHERE id = ?", id);
    }

    @Override
    public int deleteByKey(String spaceName, String key) {
        return delete("DELETE FROM cache WHERE spaceName = ? AND `key` = ?", spaceName, key);
    }

    @Override
    public int deleteBySpace(String spaceName) {
        return delete("DELETE FROM cache WHERE spaceName = ?", spaceName);
    }

    @Override
    public int deleteByStrategies(String spaceName, String strategies) {
        return delete("DELETE FROM cache WHERE spaceName = ? AND strategies = ?", spaceName, strategies);
    }
}
