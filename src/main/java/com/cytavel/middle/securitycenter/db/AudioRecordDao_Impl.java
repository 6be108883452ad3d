/*
 * Stores and reads trip recording fragments in the sc_audio_record table. Insert and update each
 * run one prepared statement inside a transaction, and both fill columns 1 to 13 through the
 * shared bindAll, so their column orders must stay in step. getRecords returns one user's
 * fragments of one order, sorted by fragment index.
 */
package com.cytavel.middle.securitycenter.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** The DAO implementation Room's annotation processor makes for AudioRecordDao. */
public final class AudioRecordDao_Impl implements AudioRecordDao {
    private final RoomDatabase db;
    /**
     * Room keeps and reuses this adapter's compiled statement for each insert.
     */
    private final EntityInsertionAdapter<AudioRecordEntity> insertion;
    private final EntityDeletionOrUpdateAdapter<AudioRecordEntity> update;

    public AudioRecordDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertion = new EntityInsertionAdapter<AudioRecordEntity>(db) {
            @Override
            protected String createQuery() {
                // An id of 0 is written as NULL, which for an integer primary key lets SQLite
                // assign the next rowid. INSERT OR ABORT fails the insert on a constraint clash.
                return "INSERT OR ABORT INTO `sc_audio_record` (`id`,`orderId`,`driverOrderGuid`,`userId`,`roleType`,`orderStatus`,"
                        + "`fragmentIndex`,`path`,`recordStartTime`,`splitStartTime`,`duration`,`ossResult`,`uploadStatus`) "
                        + "VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, AudioRecordEntity value) {
                bindAll(stmt, value);
            }
        };
        this.update = new EntityDeletionOrUpdateAdapter<AudioRecordEntity>(db) {
            @Override
            protected String createQuery() {
                // Rewrites every column, the id included, of the row whose id is bound last as
                // parameter 14.
                return "UPDATE OR ABORT `sc_audio_record` SET `id` = ?,`orderId` = ?,`driverOrderGuid` = ?,`userId` = ?,"
                        + "`roleType` = ?,`orderStatus` = ?,`fragmentIndex` = ?,`path` = ?,`recordStartTime` = ?,"
                        + "`splitStartTime` = ?,`duration` = ?,`ossResult` = ?,`uploadStatus` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, AudioRecordEntity value) {
                bindAll(stmt, value);
                // Parameter 14 is the WHERE id. It holds the same value as parameter 1, so the row
                // keeps its id.
                stmt.bindLong(14, value.getId());
            }
        };
    }

    /**
     * Positions 1 to 13 follow the column order of both queries. Only driverOrderGuid may be null:
     * the other text columns go through bindString, which rejects null.
     */
    private static void bindAll(SupportSQLiteStatement stmt, AudioRecordEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getOrderId());
        if (value.getDriverOrderGuid() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getDriverOrderGuid());
        }
        stmt.bindString(4, value.getUserId());
        stmt.bindLong(5, value.getRoleType());
        stmt.bindLong(6, value.getOrderStatus());
        stmt.bindLong(7, value.getFragmentIndex());
        stmt.bindString(8, value.getPath());
        stmt.bindLong(9, value.getRecordStartTime());
        stmt.bindLong(10, value.getSplitStartTime());
        stmt.bindLong(11, value.getDuration());
        stmt.bindString(12, value.getOssResult());
        stmt.bindLong(13, value.getUploadStatus());
    }

    @Override
    public long insert(AudioRecordEntity record) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        // Returns the new row id.
        return db.runInTransaction(() -> insertion.insertAndReturnId(record));
    }

    @Override
    public int update(AudioRecordEntity record) {
        db.assertNotSuspendingTransaction();
        // Returns the number of rows changed, which is 0 when no row has the record's id.
        return db.runInTransaction(() -> update.handle(record));
    }

    @Override
    public List<AudioRecordEntity> getRecords(String userId, String orderId) {
        // Taken from Room's query pool with 2 arguments and handed back in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM sc_audio_record WHERE userId = ? AND orderId = ? ORDER BY fragmentIndex", 2);
        query.bindString(1, userId);
        query.bindString(2, orderId);
        db.assertNotSuspendingTransaction();
        // Runs with no copy of the cursor and no cancellation signal.
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // No matching row gives an empty list.
            List<AudioRecordEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so a column missing from the table throws instead
                // of reading the wrong value.
                AudioRecordEntity item = new AudioRecordEntity(
                        cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("orderId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("driverOrderGuid")),
                        cursor.getString(cursor.getColumnIndexOrThrow("userId")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("roleType")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("orderStatus")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("fragmentIndex")),
                        cursor.getString(cursor.getColumnIndexOrThrow("path")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("recordStartTime")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("splitStartTime")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("duration")),
                        cursor.getString(cursor.getColumnIndexOrThrow("ossResult")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("uploadStatus")));
                result.add(item);
            }
            return result;
        } finally {
            // Closes the cursor and then returns the query to the pool, even when reading throws.
            cursor.close();
            query.release();
        }
    }
}
