/*
 * Stores and reads CommonUseTable rows through Room: the constructor builds three statement
 * helpers on one RoomDatabase, and each public method runs one of them inside its own transaction.
 * insert and update copy an entity's seven fields into numbered SQL parameters, deleteExpired
 * removes rows below an expiration cutoff, and queryByTableId maps the first matching row back
 * into a CommonUseTable. Each method first offers the call to PatchProxy with the static
 * changeQuickRedirect; when that reports isSupported, the method returns that result (or returns
 * at once) and skips the database work. The helpers are built once and reused by every call on the
 * instance.
 */
package app.commonuse.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.core.common.base.cache.entity.CommonUseTable;

import java.util.Collections;
import java.util.List;

public final class CommonUseDaoImpl implements CommonUseDao {

    /**
     * Static redirect handed to each PatchProxy.proxy call in the outer class; each anonymous
     * helper below declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Owns the transactions and compiled statements used by every method, and is passed to each
     * helper's constructor.
     */
    public final RoomDatabase database;
    /**
     * Compiles the INSERT once and rebinds it for each entity through bind().
     */
    public final EntityInsertionAdapter<CommonUseTable> insertionAdapter;
    /**
     * Runs the UPDATE keyed by tableId; handle() binds the entity and executes it.
     */
    public final EntityDeletionOrUpdateAdapter<CommonUseTable> updateAdapter;

    /**
     * Pooled DELETE statement: acquire() hands out a compiled statement that must be given back
     * with release().
     */
    public final SharedSQLiteStatement deleteExpiredStatement;


    public CommonUseDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CommonUseTable>(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // OR REPLACE means that when the new row conflicts on a key or unique constraint,
                // the old row is removed and this one is written, so insert also works as an
                // upsert.
                return "INSERT OR REPLACE INTO `CommonUseTable` (`tableId`,`uid`,`datakey`,`datavalue`,`extra`,`expirationTime`,`onlyOneTime`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CommonUseTable entity) {
                // When the redirect handles bind, no parameters are bound here.
                if (PatchProxy.proxy(new Object[]{statement, entity}, this, changeQuickRedirect, false, 8922, new Class[]{SupportSQLiteStatement.class, CommonUseTable.class}, Void.class).isSupported) {
                    return;
                }
                // Parameter positions 1 to 7 follow the column order in createQuery, and a null
                // field is bound as SQL NULL, so every position gets a value on each call.
                if (entity.getTableId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getTableId());
                }

                if (entity.getUid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUid());
                }

                if (entity.getDatakey() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDatakey());
                }

                if (entity.getDatavalue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDatavalue());
                }

                if (entity.getExtra() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getExtra());
                }

                // expirationTime is unboxed to a long, and the Integer onlyOneTime is widened to
                // long, since SQLite binds both as INTEGER.
                if (entity.getExpirationTime() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getExpirationTime());
                }

                if (entity.getOnlyOneTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getOnlyOneTime().intValue());
                }

            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CommonUseTable>(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // The row is matched by tableId (bind index 8); every column, 1 to 7, is set from the
                // passed entity.
                return "UPDATE OR ABORT `CommonUseTable` SET `tableId` = ?,`uid` = ?,`datakey` = ?,`datavalue` = ?,`extra` = ?,`expirationTime` = ?,`onlyOneTime` = ? WHERE `tableId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CommonUseTable entity) {
                if (PatchProxy.proxy(new Object[]{statement, entity}, this, changeQuickRedirect, false, 7988, new Class[]{SupportSQLiteStatement.class, CommonUseTable.class}, Void.class).isSupported) {
                    return;
                }
                if (entity.getTableId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getTableId());
                }

                if (entity.getUid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUid());
                }

                if (entity.getDatakey() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDatakey());
                }

                if (entity.getDatavalue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDatavalue());
                }

                if (entity.getExtra() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getExtra());
                }

                if (entity.getExpirationTime() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getExpirationTime());
                }

                if (entity.getOnlyOneTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getOnlyOneTime().intValue());
                }

                // Position 8 feeds the WHERE clause. With a null tableId it becomes tableId =
                // NULL, which SQL never treats as true, so no row is updated.
                if (entity.getTableId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getTableId());
                }
            }
        };
        this.deleteExpiredStatement = new SharedSQLiteStatement(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // The comparison is strict: with a cutoff of 1000, a row at 999 is deleted and a
                // row at 1000 is kept. Rows whose expirationTime is NULL never match and are never
                // removed here.
                String query = "DELETE FROM CommonUseTable WHERE expirationTime < ?";
                return query;
            }
        };
    }

    /**
     * Room asks for the type converters this DAO needs; none are declared, so the normal path
     * returns an empty list.
     */
    public static List<Class<?>> getRequiredConverters() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8109, new Class[0], List.class);
        return proxyResult.isSupported ? (List<Class<?>>) proxyResult.result : Collections.emptyList();
    }

    @Override
    public void insert(CommonUseTable entity) {
        if (PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 8105, new Class[]{CommonUseTable.class}, Void.class).isSupported) {
            return;
        }
        // Fails fast if a coroutine-based Room transaction is active, because this blocking call
        // cannot join it.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(entity);
            // Marking success before endTransaction is what commits. If insert throws, this step
            // is skipped and endTransaction in finally rolls the write back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void update(CommonUseTable entity) {
        if (PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 8106, new Class[]{CommonUseTable.class}, Void.class).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // handle() returns the number of rows changed, which is discarded, so updating a
            // tableId that has no row is not reported as an error.
            this.updateAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteExpired(long expirationTime) {
        if (PatchProxy.proxy(new Object[]{new Long(expirationTime)}, this, changeQuickRedirect, false, 8107, new Class[]{Long.class}, Void.class).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        // The cutoff is bound before the transaction opens. The release in finally returns the
        // statement to the pool even if execution throws.
        SupportSQLiteStatement statement = this.deleteExpiredStatement.acquire();
        statement.bindLong(1, expirationTime);
        this.database.beginTransaction();

        try {
            // The deleted-row count is discarded, and finding nothing expired is a normal outcome.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteExpiredStatement.release(statement);
        }

    }

    @Override
    public CommonUseTable queryByTableId(String tableId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tableId}, this, changeQuickRedirect, false, 8108, new Class[]{String.class}, CommonUseTable.class);
        if (proxyResult.isSupported) {
            return (CommonUseTable) proxyResult.result;
        } else {
            // Pooled query object sized for one argument; it is released in finally together with
            // the cursor.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CommonUseTable WHERE tableId = ?", 1);
            // A null tableId binds NULL, and tableId = NULL matches nothing, so the method then
            // returns null.
            if (tableId == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, tableId);
            }

            this.database.assertNotSuspendingTransaction();
            // maybeCopy false keeps the live cursor instead of copying it, and no cancellation
            // signal is passed.
            Cursor cursor = DBUtil.query(this.database, query, false, null);

            CommonUseTable entity;
            try {
                // Column positions are looked up by name once; if any of these columns is missing
                // from the result, IllegalArgumentException is thrown.
                int tableIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tableId");
                int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                int datakeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datakey");
                int datavalueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datavalue");
                int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
                int expirationTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expirationTime");
                int onlyOneTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "onlyOneTime");
                String uid;
                // Only the first row is read. Further rows with the same tableId are ignored, and
                // an empty result yields null.
                if (cursor.moveToFirst()) {
                    String id;
                    // Each column is checked with isNull because getLong and getInt return 0 for
                    // NULL; the checks keep nullable fields null instead of turning them into 0.
                    if (cursor.isNull(tableIdIndex)) {
                        id = null;
                    } else {
                        id = cursor.getString(tableIdIndex);
                    }

                    if (cursor.isNull(uidIndex)) {
                        uid = null;
                    } else {
                        uid = cursor.getString(uidIndex);
                    }

                    String dataKey;
                    if (cursor.isNull(datakeyIndex)) {
                        dataKey = null;
                    } else {
                        dataKey = cursor.getString(datakeyIndex);
                    }

                    String dataValue;
                    if (cursor.isNull(datavalueIndex)) {
                        dataValue = null;
                    } else {
                        dataValue = cursor.getString(datavalueIndex);
                    }

                    String extra;
                    if (cursor.isNull(extraIndex)) {
                        extra = null;
                    } else {
                        extra = cursor.getString(extraIndex);
                    }

                    Long expirationTime;
                    if (cursor.isNull(expirationTimeIndex)) {
                        expirationTime = null;
                    } else {
                        expirationTime = cursor.getLong(expirationTimeIndex);
                    }

                    Integer onlyOneTime;
                    if (cursor.isNull(onlyOneTimeIndex)) {
                        onlyOneTime = null;
                    } else {
                        onlyOneTime = cursor.getInt(onlyOneTimeIndex);
                    }

                    // The arguments follow the constructor's parameter order: id, uid, key, value,
                    // extra, expiration, onlyOneTime.
                    CommonUseTable found = new CommonUseTable(id, uid, dataKey, dataValue, extra, expirationTime, onlyOneTime);
                    entity = found;
                } else {
                    entity = null;
                }

                return entity;
            } finally {
                // Both run whether mapping succeeded or threw, so the cursor is closed and the
                // pooled query is returned each time.
                cursor.close();
                query.release();
            }
        }
    }
}
