/*
 * Room-style data access for FollowTip rows, each holding an id, a uid, an ownerId and a status.
 * The constructor prepares three reusable statements over one RoomDatabase: an insert-or-replace,
 * an update by id, and a delete by uid and owner. The write methods run these inside a transaction
 * that commits only if no exception escapes. The single read builds a pooled query and maps the
 * first matching row. Every method after the constructor first offers the call to PatchProxy, and
 * when a patch reports isSupported, its result is returned and the SQL path is skipped.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.db.FollowTip;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class FollowTipDaoImpl implements FollowTipDao {
    /**
     * Static patch hook passed to each PatchProxy call in this class; each anonymous adapter below
     * declares its own, so bind and createQuery are checked against separate hooks.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The one database that every statement and query here runs on; the adapters receive it too.
     */
    public final RoomDatabase database;
    /**
     * Compiled on first acquire and then reused; each acquire must be paired with a release so the
     * next caller can take the statement again.
     */
    public final SharedSQLiteStatement deleteAdapter;
    public final EntityInsertionAdapter<FollowTip> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<FollowTip> updateAdapter;

    public FollowTipDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Binding positions follow the column order in createQuery: 1 is id, 2 is uid, 3 is
        // ownerId and 4 is status.
        this.insertionAdapter = new EntityInsertionAdapter<FollowTip>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FollowTip followTip) {
                // A patch that reports isSupported has handled the binding itself, so nothing is
                // bound here.
                if (PatchProxy.proxy(new Object[]{supportSQLiteStatement, followTip}, this, changeQuickRedirect, false, 9354, new Class[]{SupportSQLiteStatement.class, FollowTip.class}, Void.class).isSupported) {
                    return;
                }
                supportSQLiteStatement.bindLong(1, followTip.getId());
                supportSQLiteStatement.bindLong(2, followTip.getUid());
                supportSQLiteStatement.bindLong(3, followTip.getOwnerId());
                supportSQLiteStatement.bindLong(4, followTip.getStatus());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FollowTip` (`id`,`uid`,`ownerId`,`status`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        // Binds the entity's id twice: position 1 sets id and position 5 selects the row. For a
        // tip with id 7, the statement rewrites row 7 in place, and if no row has that id, nothing
        // changes.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FollowTip>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FollowTip followTip) {
                if (PatchProxy.proxy(new Object[]{supportSQLiteStatement, followTip}, this, changeQuickRedirect, false, 9329, new Class[]{SupportSQLiteStatement.class, FollowTip.class}, Void.class).isSupported) {
                    return;
                }
                supportSQLiteStatement.bindLong(1, followTip.getId());
                supportSQLiteStatement.bindLong(2, followTip.getUid());
                supportSQLiteStatement.bindLong(3, followTip.getOwnerId());
                supportSQLiteStatement.bindLong(4, followTip.getStatus());
                supportSQLiteStatement.bindLong(5, followTip.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash throw, which skips setTransactionSuccessful in
                // update, so the transaction rolls back.
                return "UPDATE OR ABORT `FollowTip` SET `id` = ?,`uid` = ?,`ownerId` = ?,`status` = ? WHERE `id` = ?";
            }
        };
        // Only the SQL is defined here; deleteFollowTip binds uid to position 1 and ownerId to
        // position 2.
        this.deleteAdapter = new SharedSQLiteStatement(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                return "DELETE FROM FollowTip WHERE uid = ? AND ownerId = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8486, new Class[0], List.class);
        // Without a patch the list is empty, so no type converters are required for this entity.
        return proxy.isSupported ? (List) proxy.result : Collections.emptyList();
    }

    @Override
    public FollowTip findFollowTip(long uid, long ownerId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(uid), new Long(ownerId)}, this, changeQuickRedirect, false, 8484, new Class[]{Long.class, Long.class}, FollowTip.class);
        if (proxy.isSupported) {
            return (FollowTip) proxy.result;
        }
        // Taken from Room's query pool with room for two arguments; it is released in the finally
        // block below, after the cursor is closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FollowTip WHERE uid = ? AND ownerId = ?", 2);
        query.bindLong(1, uid);
        query.bindLong(2, ownerId);
        // Room check that throws if this blocking call runs inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        FollowTip followTip = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up by name once, and a missing column throws rather than
            // reading the wrong field.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int ownerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ownerId");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            // Only the first matching row is read; if uid and ownerId match no row, null is
            // returned, so callers must handle null.
            if (cursor.moveToFirst()) {
                FollowTip entity = new FollowTip();
                entity.setId(cursor.getInt(idIndex));
                entity.setUid(cursor.getLong(uidIndex));
                entity.setOwnerId(cursor.getLong(ownerIdIndex));
                entity.setStatus(cursor.getInt(statusIndex));
                followTip = entity;
            }
            return followTip;
        } finally {
            // The cursor is closed before the query is released, because release hands the query
            // object back to the pool for reuse.
            cursor.close();
            query.release();
        }
    }

    @Override
    public boolean isFollowing(long uid, long ownerId) {
        // No SQL of its own here; the interface helper receives this DAO as its argument and
        // produces the answer.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(uid), new Long(ownerId)}, this, changeQuickRedirect, false, 8485, new Class[]{Long.class, Long.class}, Boolean.class);
        // Falls back to the interface's default implementation.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : FollowTipDao.DefaultImpls.isFollowing(this, uid, ownerId);
    }

    @Override
    public void deleteFollowTip(long uid, long ownerId) {
        if (PatchProxy.proxy(new Object[]{new Long(uid), new Long(ownerId)}, this, changeQuickRedirect, false, 8483, new Class[]{Long.class, Long.class}, Void.class).isSupported) {
            return;
        }
        // Checked before the transaction opens, so a misuse fails without leaving a transaction
        // open.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteAdapter.acquire();
        statement.bindLong(1, uid);
        statement.bindLong(2, ownerId);
        // The statement is bound before the transaction starts. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, and the statement is
        // still released.
        this.database.beginTransaction();
        try {
            // A delete that matches no row for uid and ownerId is not an error; it just affects
            // zero rows.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(statement);
        }
    }

    @Override
    public void insert(FollowTip followTip) {
        if (PatchProxy.proxy(new Object[]{followTip}, this, changeQuickRedirect, false, 8481, new Class[]{FollowTip.class}, Void.class).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Wrapping the single insert in a transaction means a failure inside the adapter
            // leaves the table unchanged once endTransaction runs.
            this.insertionAdapter.insert(followTip);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(FollowTip followTip) {
        if (PatchProxy.proxy(new Object[]{followTip}, this, changeQuickRedirect, false, 8482, new Class[]{FollowTip.class}, Void.class).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the tip and runs the UPDATE once; its affected-row count is discarded,
            // so updating a missing id returns silently.
            this.updateAdapter.handle(followTip);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
