/*
 * Stores OnlineChat rows, each an id plus nullable text uid, time and ownerId, and reads them back
 * per owner. Writes go through two reusable statements built in the constructor: an
 * insert-or-replace, and a delete of one owner's rows earlier than a given time. Each write runs
 * in its own transaction. Reads build pooled queries, including one whose IN list is sized to the
 * caller's uid list, and map each returned row into a new OnlineChat. Every method after the
 * constructor first offers the call to PatchProxy and returns the patch's result when it reports
 * isSupported.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.db.OnlineChat;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OnlineChatDaoImpl implements OnlineChatDao {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteAdapter;
    public final EntityInsertionAdapter<OnlineChat> insertionAdapter;

    public OnlineChatDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Text fields are bound with bindNull when null, since bindString does not accept a null
        // value.
        this.insertionAdapter = new EntityInsertionAdapter<OnlineChat>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, OnlineChat onlineChat) {
                if (PatchProxy.proxy(new Object[]{supportSQLiteStatement, onlineChat}, this, changeQuickRedirect, false, 9374, new Class[]{SupportSQLiteStatement.class, OnlineChat.class}, Void.class).isSupported) {
                    return;
                }
                // Position 1 is id, which passes through nullif(?, 0), so an id of 0 lets the
                // database assign one.
                supportSQLiteStatement.bindLong(1, onlineChat.getId());
                if (onlineChat.getUid() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, onlineChat.getUid());
                }
                if (onlineChat.getTime() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, onlineChat.getTime());
                }
                if (onlineChat.getOwnerId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, onlineChat.getOwnerId());
                }
            }

            @Override
            public String createQuery() {
                // Inserting a chat whose key already exists replaces that row rather than
                // throwing.
                return "INSERT OR REPLACE INTO `OnlineChat` (`id`,`uid`,`time`,`ownerId`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // time is bound as text by deleteBefore, so which rows count as earlier depends on
                // the format the time values are stored in.
                return "DELETE FROM onlinechat WHERE time < ? AND ownerId = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8220, new Class[0], List.class);
        // Empty without a patch, since the entity's columns need no converters.
        return proxy.isSupported ? (List) proxy.result : Collections.emptyList();
    }

    @Override
    public List<OnlineChat> findByUids(List<String> list, String ownerId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list, ownerId}, this, changeQuickRedirect, false, 8218, new Class[]{List.class, String.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // The SQL text depends on the list length. For uids [a, b, c], it becomes "... uid in
        // (?,?,?) AND ownerId = ?", with the three uids at positions 1 to 3 and ownerId at
        // position 4.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM onlinechat where uid in (");
        // list must be non-null because its size is read here; an empty list yields no uid
        // placeholders and puts ownerId at position 1.
        int size = list.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(") AND ownerId = ");
        builder.append("?");
        // The ownerId placeholder comes after all uid placeholders, so its index is also the total
        // argument count passed to acquire.
        int ownerIdArgIndex = size + 1;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), ownerIdArgIndex);
        int index = 1;
        for (String uid : list) {
            // A null uid binds NULL, and since NULL never equals anything in SQL, that entry
            // matches no row.
            if (uid == null) {
                query.bindNull(index);
            } else {
                query.bindString(index, uid);
            }
            index++;
        }
        // Likewise, a null ownerId makes the query return an empty list.
        if (ownerId == null) {
            query.bindNull(ownerIdArgIndex);
        } else {
            query.bindString(ownerIdArgIndex, ownerId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int ownerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ownerId");
            // Sized from the row count, so the list need not grow while rows are added.
            ArrayList<OnlineChat> arrayList = new ArrayList<>(cursor.getCount());
            // Each matching row becomes a new OnlineChat; a query with no matches returns an empty
            // list, not null.
            while (cursor.moveToNext()) {
                OnlineChat onlineChat = new OnlineChat();
                onlineChat.setId(cursor.getInt(idIndex));
                // Nullable text columns stay null when the stored value is NULL.
                onlineChat.setUid(cursor.isNull(uidIndex) ? null : cursor.getString(uidIndex));
                onlineChat.setTime(cursor.isNull(timeIndex) ? null : cursor.getString(timeIndex));
                onlineChat.setOwnerId(cursor.isNull(ownerIdIndex) ? null : cursor.getString(ownerIdIndex));
                arrayList.add(onlineChat);
            }
            return arrayList;
        } finally {
            // Runs on both success and failure, so the cursor is closed and the pooled query
            // returned.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteBefore(String time, String ownerId) {
        if (PatchProxy.proxy(new Object[]{time, ownerId}, this, changeQuickRedirect, false, 8216, new Class[]{String.class, String.class}, Void.class).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        // The shared statement is reused across calls; release in the finally block lets the next
        // deleteBefore take it again.
        SupportSQLiteStatement statement = this.deleteAdapter.acquire();
        // Null arguments bind SQL NULL, and a comparison with NULL is never true, so a null time
        // or ownerId deletes nothing.
        if (time == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, time);
        }
        if (ownerId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, ownerId);
        }
        // An exception in executeUpdateDelete skips setTransactionSuccessful, so endTransaction
        // rolls the delete back.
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
    public void insert(OnlineChat onlineChat) {
        if (PatchProxy.proxy(new Object[]{onlineChat}, this, changeQuickRedirect, false, 8215, new Class[]{OnlineChat.class}, Void.class).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If the insert throws, the transaction ends without being marked successful and the
            // row is not kept.
            this.insertionAdapter.insert(onlineChat);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<OnlineChat> findAllByOwner(String ownerId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ownerId}, this, changeQuickRedirect, false, 8219, new Class[]{String.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Unlike findByUids, this query has a fixed single argument, so its SQL text never
        // changes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM onlinechat WHERE ownerId = ?", 1);
        if (ownerId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, ownerId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int ownerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ownerId");
            // Returns every row for the owner in whatever order the database yields, since the
            // query has no ORDER BY.
            ArrayList<OnlineChat> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                OnlineChat onlineChat = new OnlineChat();
                onlineChat.setId(cursor.getInt(idIndex));
                onlineChat.setUid(cursor.isNull(uidIndex) ? null : cursor.getString(uidIndex));
                onlineChat.setTime(cursor.isNull(timeIndex) ? null : cursor.getString(timeIndex));
                onlineChat.setOwnerId(cursor.isNull(ownerIdIndex) ? null : cursor.getString(ownerIdIndex));
                arrayList.add(onlineChat);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public OnlineChat findByUid(String uid, String ownerId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uid, ownerId}, this, changeQuickRedirect, false, 8217, new Class[]{String.class, String.class}, OnlineChat.class);
        if (proxy.isSupported) {
            return (OnlineChat) proxy.result;
        }
        // Two fixed arguments: uid at position 1 and ownerId at position 2, with NULL bound for a
        // null value.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM onlinechat WHERE uid = ? AND ownerId = ?", 2);
        if (uid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uid);
        }
        if (ownerId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, ownerId);
        }
        this.database.assertNotSuspendingTransaction();
        OnlineChat onlineChat = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int ownerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ownerId");
            // Only the first matching row is mapped, so if several rows share uid and ownerId, the
            // rest are ignored; with none, null is returned.
            if (cursor.moveToFirst()) {
                OnlineChat entity = new OnlineChat();
                entity.setId(cursor.getInt(idIndex));
                entity.setUid(cursor.isNull(uidIndex) ? null : cursor.getString(uidIndex));
                entity.setTime(cursor.isNull(timeIndex) ? null : cursor.getString(timeIndex));
                entity.setOwnerId(cursor.isNull(ownerIdIndex) ? null : cursor.getString(ownerIdIndex));
                onlineChat = entity;
            }
            return onlineChat;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
