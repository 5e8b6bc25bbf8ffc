package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.db.FollowTip;

import f.b0.h3.b;
import f.b0.h3.c;
import f.b0.m1;
import f.b0.n1;
import f.b0.r2;
import f.b0.w2;

import java.util.Collections;
import java.util.List;

/**
 * Access to the `FollowTip` table. Each public method first asks PatchProxy and returns its result
 * instead when the call is supported.
 */
public final class FollowTipDaoImpl implements FollowTipDao {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final RoomDatabase database;
    public final w2 deleteAdapter;
    public final n1<FollowTip> insertionAdapter;
    public final m1<FollowTip> updateAdapter;

    public FollowTipDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new n1<FollowTip>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void g(SupportSQLiteStatement supportSQLiteStatement, FollowTip followTip) {
                if (PatchProxy.proxy(new Object[]{supportSQLiteStatement, followTip}, this, changeQuickRedirect, false, 9354, new Class[]{SupportSQLiteStatement.class, FollowTip.class}, Void.class).isSupported) {
                    return;
                }
                // Order must match the column list: id, uid, ownerId, status.
                supportSQLiteStatement.bindLong(1, followTip.getId());
                supportSQLiteStatement.bindLong(2, followTip.getUid());
                supportSQLiteStatement.bindLong(3, followTip.getOwnerId());
                supportSQLiteStatement.bindLong(4, followTip.getStatus());
            }

            @Override
            public String d() {
                // nullif turns an id of 0 into NULL. For an INTEGER PRIMARY KEY id, that makes
                // SQLite assign a fresh id instead of writing row 0. OR REPLACE overwrites any row
                // that conflicts on a key.
                return "INSERT OR REPLACE INTO `FollowTip` (`id`,`uid`,`ownerId`,`status`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.updateAdapter = new m1<FollowTip>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void g(SupportSQLiteStatement supportSQLiteStatement, FollowTip followTip) {
                if (PatchProxy.proxy(new Object[]{supportSQLiteStatement, followTip}, this, changeQuickRedirect, false, 9329, new Class[]{SupportSQLiteStatement.class, FollowTip.class}, Void.class).isSupported) {
                    return;
                }
                // Indexes 1..4 fill the SET list. Index 5 is the id again, for the WHERE clause,
                // so a row is only updated in place under its current id.
                supportSQLiteStatement.bindLong(1, followTip.getId());
                supportSQLiteStatement.bindLong(2, followTip.getUid());
                supportSQLiteStatement.bindLong(3, followTip.getOwnerId());
                supportSQLiteStatement.bindLong(4, followTip.getStatus());
                supportSQLiteStatement.bindLong(5, followTip.getId());
            }

            @Override
            public String d() {
                // OR ABORT rolls back just this statement on a constraint violation and raises an
                // error. Earlier changes in the enclosing transaction are kept.
                return "UPDATE OR ABORT `FollowTip` SET `id` = ?,`uid` = ?,`ownerId` = ?,`status` = ? WHERE `id` = ?";
            }
        };
        this.deleteAdapter = new w2(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String d() {
                // Only rows matching both uid and ownerId are removed. The same uid under another
                // owner is left alone.
                return "DELETE FROM FollowTip WHERE uid = ? AND ownerId = ?";
            }
        };
    }

    public static List<Class<?>> getPatchClasses() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8486, new Class[0], List.class);
        return proxy.isSupported ? (List) proxy.result : Collections.emptyList();
    }

    @Override
    public FollowTip findFollowTip(long uid, long ownerId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(uid), new Long(ownerId)}, this, changeQuickRedirect, false, 8484, new Class[]{Long.class, Long.class}, FollowTip.class);
        if (proxy.isSupported) {
            return (FollowTip) proxy.result;
        }
        r2 query = r2.e("SELECT * FROM FollowTip WHERE uid = ? AND ownerId = ?", 2);
        query.bindLong(1, uid);
        query.bindLong(2, ownerId);
        this.database.b();
        FollowTip followTip = null;
        Cursor cursor = c.d(this.database, query, false, null);
        try {
            int idIndex = b.e(cursor, "id");
            int uidIndex = b.e(cursor, "uid");
            int ownerIdIndex = b.e(cursor, "ownerId");
            int statusIndex = b.e(cursor, "status");
            // Only the first matching row is mapped; null when none exists.
            if (cursor.moveToFirst()) {
                FollowTip entity = new FollowTip();
                // id is read as an int, so stored values beyond the int range would not survive
                // the round trip.
                entity.setId(cursor.getInt(idIndex));
                entity.setUid(cursor.getLong(uidIndex));
                entity.setOwnerId(cursor.getLong(ownerIdIndex));
                entity.setStatus(cursor.getInt(statusIndex));
                followTip = entity;
            }
            return followTip;
        } finally {
            cursor.close();
            query.k();
        }
    }

    @Override
    public boolean isFollowing(long uid, long ownerId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(uid), new Long(ownerId)}, this, changeQuickRedirect, false, 8485, new Class[]{Long.class, Long.class}, Boolean.class);
        // Falls back to the interface's default implementation.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : FollowTipDao.Helper.isFollowing(this, uid, ownerId);
    }

    @Override
    public void deleteFollowTip(long uid, long ownerId) {
        if (PatchProxy.proxy(new Object[]{new Long(uid), new Long(ownerId)}, this, changeQuickRedirect, false, 8483, new Class[]{Long.class, Long.class}, Void.class).isSupported) {
            return;
        }
        this.database.b();
        SupportSQLiteStatement statement = this.deleteAdapter.a();
        statement.bindLong(1, uid);
        statement.bindLong(2, ownerId);
        this.database.c();
        // G() runs only after a successful delete; the finally block runs on every path, including
        // a thrown exception.
        try {
            statement.executeUpdateDelete();
            this.database.G();
        } finally {
            this.database.i();
            this.deleteAdapter.f(statement);
        }
    }

    @Override
    public void insert(FollowTip followTip) {
        if (PatchProxy.proxy(new Object[]{followTip}, this, changeQuickRedirect, false, 8481, new Class[]{FollowTip.class}, Void.class).isSupported) {
            return;
        }
        this.database.b();
        this.database.c();
        // Same bracket as the delete: i() in finally runs whether or not the insert throws.
        try {
            this.insertionAdapter.i(followTip);
            this.database.G();
        } finally {
            this.database.i();
        }
    }

    @Override
    public void update(FollowTip followTip) {
        if (PatchProxy.proxy(new Object[]{followTip}, this, changeQuickRedirect, false, 8482, new Class[]{FollowTip.class}, Void.class).isSupported) {
            return;
        }
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.h(followTip);
            this.database.G();
        } finally {
            this.database.i();
        }
    }
}
