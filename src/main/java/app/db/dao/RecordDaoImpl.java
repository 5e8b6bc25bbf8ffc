/*
 * Keeps Record rows, each a message_id text with an int state and a long create_time. Offers
 * lookups by one or many message ids, plus pruning of rows created before a cutoff. The
 * constructor builds an insert-or-replace adapter and a shared delete statement over the database.
 * insert and deleteOlderThan each run in a transaction that commits only if no exception escapes,
 * while the two queries use pooled RoomSQLiteQuery objects that are released after their cursors
 * close. Every method after the constructor first lets PatchProxy answer and returns the patch's
 * result when isSupported is true.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.db.Record;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordDaoImpl implements RecordDao {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteAdapter;
    public final EntityInsertionAdapter<Record> insertionAdapter;

    public RecordDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Binds message_id, state and create_time to positions 1 to 3; message_id goes in as
        // given, with no nullif, so the caller supplies the key.
        this.insertionAdapter = new EntityInsertionAdapter<Record>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Record record) {
                if (PatchProxy.proxy(new Object[]{supportSQLiteStatement, record}, this, changeQuickRedirect, false, 8739, new Class[]{SupportSQLiteStatement.class, Record.class}, Void.class).isSupported) {
                    return;
                }
                // A null message id is bound as NULL, since bindString rejects null.
                if (record.getMessageId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, record.getMessageId());
                }
                supportSQLiteStatement.bindLong(2, record.getState());
                supportSQLiteStatement.bindLong(3, record.getCreateTime());
            }

            @Override
            public String createQuery() {
                // OR REPLACE lets a save that clashes on a unique key overwrite the stored state
                // and create_time instead of failing.
                return "INSERT OR REPLACE INTO `Record` (`message_id`,`state`,`create_time`) VALUES (?,?,?)";
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // Deletes rows whose create_time is strictly less than the bound time: with time
                // 1000, a row at 999 is removed and a row at 1000 stays.
                return "DELETE FROM record WHERE ? > create_time";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8799, new Class[0], List.class);
        return proxy.isSupported ? (List) proxy.result : Collections.emptyList();
    }

    @Override
    public void deleteOlderThan(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 8796, new Class[]{Long.class}, Void.class).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        // Bound before the transaction starts; release in the finally block returns the shared
        // statement even if the delete fails.
        SupportSQLiteStatement statement = this.deleteAdapter.acquire();
        statement.bindLong(1, time);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(statement);
        }
    }

    @Override
    public List<Record> findByMessageIds(List<Long> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 8798, new Class[]{List.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // For three ids the SQL becomes "... message_id IN (?,?,?)", and the argument count passed
        // to acquire equals the list length.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM record WHERE message_id IN (");
        // A null list throws here; an empty one produces an IN list with no placeholders.
        int size = list.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 0);
        int index = 1;
        for (Long messageId : list) {
            // Null entries bind NULL, which no message_id equals, so they contribute no rows.
            if (messageId == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, messageId.longValue());
            }
            index++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int messageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_id");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            // Each matching record is mapped in cursor order; with no matches, the returned list
            // is empty.
            ArrayList<Record> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Record record = new Record();
                record.setMessageId(cursor.isNull(messageIdIndex) ? null : cursor.getString(messageIdIndex));
                record.setState(cursor.getInt(stateIndex));
                record.setCreateTime(cursor.getLong(createTimeIndex));
                arrayList.add(record);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Record findByMessageId(String messageId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{messageId}, this, changeQuickRedirect, false, 8797, new Class[]{String.class}, Record.class);
        if (proxy.isSupported) {
            return (Record) proxy.result;
        }
        // One argument; a null messageId binds NULL and so finds nothing.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM record WHERE message_id = ?", 1);
        if (messageId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, messageId);
        }
        this.database.assertNotSuspendingTransaction();
        Record record = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int messageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_id");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            // Reads only the first row, and returns null when no record has this message id.
            if (cursor.moveToFirst()) {
                Record entity = new Record();
                entity.setMessageId(cursor.isNull(messageIdIndex) ? null : cursor.getString(messageIdIndex));
                entity.setState(cursor.getInt(stateIndex));
                entity.setCreateTime(cursor.getLong(createTimeIndex));
                record = entity;
            }
            return record;
        } finally {
            // The cursor is closed before the query goes back to the pool.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(Record record) {
        if (PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, 8795, new Class[]{Record.class}, Void.class).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds and executes the insert; an exception leaves the transaction
            // unmarked, so endTransaction rolls it back.
            this.insertionAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
