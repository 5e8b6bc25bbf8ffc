/*
 * Room data-access implementation for PeerReadMsg rows. One adapter writes rows with INSERT OR
 * REPLACE, a second rewrites an existing row matched by id, and a query reads the row for a peer
 * and owner pair. Each write runs inside its own transaction on the RoomDatabase passed to the
 * constructor, and both adapters are built once there and reused for every call. Each DAO method
 * first asks PatchProxy.proxy whether it supports the call, and if so returns its result instead
 * of running the body.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.db.PeerReadMsg;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

public final class PeerReadMsgDaoImpl implements PeerReadMsgDao {
  /**
   * Static hook passed to every PatchProxy.proxy call in this class; the isSupported result of
   * that call decides whether a method body runs.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PeerReadMsg> __insertionAdapterOfPeerReadMsg;

  public final EntityDeletionOrUpdateAdapter<PeerReadMsg> __updateAdapterOfPeerReadMsg;

  public PeerReadMsgDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPeerReadMsg = new EntityInsertionAdapter<PeerReadMsg>(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns the key. Any other id is
        // written as given, and OR REPLACE overwrites a row with the same key: id 0 inserts a
        // fresh row, while id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `PeerReadMsg` (`id`,`peer_uid`,`owner_id`,`msg_id`,`extra`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeerReadMsg value) {
        if (PatchProxy.proxy(new Object[]{stmt, value}, this, changeQuickRedirect, false, 8470, new Class[]{SupportSQLiteStatement.class, PeerReadMsg.class}, Void.class).isSupported) {
          return;
        }
        // Bind indexes are 1-based and must follow the column order in createQuery. Of all the
        // fields, only extra is checked for null, and it is bound as SQL NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPeer_uid());
        stmt.bindLong(3, value.getOwner_id());
        stmt.bindLong(4, value.getMsg_id());
        if (value.getExtra() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExtra());
        }
      }
    };
    this.__updateAdapterOfPeerReadMsg = new EntityDeletionOrUpdateAdapter<PeerReadMsg>(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // The id appears both in SET and in WHERE, so it is bound twice. OR ABORT undoes this
        // statement's changes if a constraint conflict occurs.
        return "UPDATE OR ABORT `PeerReadMsg` SET `id` = ?,`peer_uid` = ?,`owner_id` = ?,`msg_id` = ?,`extra` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeerReadMsg value) {
        if (PatchProxy.proxy(new Object[]{stmt, value}, this, changeQuickRedirect, false, 8309, new Class[]{SupportSQLiteStatement.class, PeerReadMsg.class}, Void.class).isSupported) {
          return;
        }
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPeer_uid());
        stmt.bindLong(3, value.getOwner_id());
        stmt.bindLong(4, value.getMsg_id());
        if (value.getExtra() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExtra());
        }
        // Placeholder 6 is the WHERE id. An entity whose id matches no row changes nothing and
        // raises no error.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insert(PeerReadMsg peerReadMsg) {
    if (PatchProxy.proxy(new Object[]{peerReadMsg}, this, changeQuickRedirect, false, 8174, new Class[]{PeerReadMsg.class}, Void.class).isSupported) {
      return;
    }
    // Room rejects this blocking call inside a suspending transaction. Because
    // setTransactionSuccessful comes last inside try, an exception from insert makes
    // endTransaction roll the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPeerReadMsg.insert(peerReadMsg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PeerReadMsg peerReadMsg) {
    if (PatchProxy.proxy(new Object[]{peerReadMsg}, this, changeQuickRedirect, false, 8175, new Class[]{PeerReadMsg.class}, Void.class).isSupported) {
      return;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity. The affected-row count it returns is discarded
      // here.
      __updateAdapterOfPeerReadMsg.handle(peerReadMsg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PeerReadMsg findPeerReadMsg(long peerUid, long ownerId) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(peerUid), new Long(ownerId)}, this, changeQuickRedirect, false, 8176, new Class[]{Long.class, Long.class}, PeerReadMsg.class);
    if (result.isSupported) {
      return (PeerReadMsg) result.result;
    }
    final String _sql = "SELECT * FROM PeerReadMsg WHERE peer_uid = ? AND owner_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peerUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ownerId);
    __db.assertNotSuspendingTransaction();
    // Runs on the caller's thread, with no cancellation signal and no cursor copy.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPeerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_uid");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final PeerReadMsg _result;
      // Only the first matching row is mapped and any further matches are ignored. With no match
      // the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new PeerReadMsg();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setPeer_uid(_cursor.getLong(_cursorIndexOfPeerUid));
        _result.setOwner_id(_cursor.getLong(_cursorIndexOfOwnerId));
        _result.setMsg_id(_cursor.getLong(_cursorIndexOfMsgId));
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.setExtra(_tmpExtra);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled RoomSQLiteQuery is released even when mapping throws.
      // This returns the statement to Room's shared pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, so the list is empty unless the hook supplies one.
   */
  public static List<Class<?>> getRequiredConverters() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8177, new Class[0], List.class);
    if (result.isSupported) {
      return (List<Class<?>>) result.result;
    } else {
      return Collections.emptyList();
    }
  }
}
