/*
 * Room data-access implementation for SayHelloEntity. It has a transactional insert that replaces
 * conflicting rows, and a suspend-style lookup that loads every row whose tableId is in a given
 * list. The lookup builds its SQL and binds arguments on the caller's thread, then hands a
 * Callable to CoroutinesRoom.execute, which runs the query and delivers the list through the
 * continuation. Each method first consults PatchProxy.proxy and returns its result when it reports
 * support.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.db.SayHelloEntity;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SayHelloDaoImpl extends SayHelloDao {
  public static ChangeQuickRedirect changeQuickRedirect;
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SayHelloEntity> __insertionAdapterOfSayHelloEntity;

  public SayHelloDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSayHelloEntity = new EntityInsertionAdapter<SayHelloEntity>(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // All five values are bound as given, with no nullif, so the caller supplies the key. On a
        // key or unique conflict, OR REPLACE removes the old row before inserting.
        return "INSERT OR REPLACE INTO `SayHelloEntity` (`tableId`,`uid`,`categoryId`,`operate`,`updateTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SayHelloEntity value) {
        if (PatchProxy.proxy(new Object[]{stmt, value}, this, changeQuickRedirect, false, 7912, new Class[]{SupportSQLiteStatement.class, SayHelloEntity.class}, Void.class).isSupported) {
          return;
        }
        // The String and Integer fields may be null and are bound as SQL NULL. updateTime is bound
        // without a null check.
        if (value.getTableId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTableId());
        }
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryId());
        }
        if (value.getOperate() == null) {
          stmt.bindNull(4);
        } else {
          // operate is stored as its int value.
          stmt.bindLong(4, value.getOperate().intValue());
        }
        stmt.bindLong(5, value.getUpdateTime());
      }
    };
  }

  @Override
  public void insert(SayHelloEntity sayHelloEntity) {
    if (PatchProxy.proxy(new Object[]{sayHelloEntity}, this, changeQuickRedirect, false, 9254, new Class[]{SayHelloEntity.class}, Void.class).isSupported) {
      return;
    }
    // Same transaction pattern as PeerReadMsg: the insert commits only if no exception escapes
    // before setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSayHelloEntity.insert(sayHelloEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The return type is Object because a suspend function seen from Java returns either the
   * finished result or a suspension marker, with the real value delivered through the
   * continuation.
   */
  @Override
  public Object findByTableIds(List<String> tableIds,
      kotlin.coroutines.Continuation<? super List<SayHelloEntity>> continuation) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{tableIds,continuation}, this, changeQuickRedirect, false, 9255, new Class[]{List.class, kotlin.coroutines.Continuation.class}, Object.class);
    if (result.isSupported) {
      return result.result;
    }
    // The IN clause gets one placeholder per list element, so the SQL text depends on the list
    // size. For example, three ids give "select * from SayHelloEntity where tableId in (?,?,?)"
    // with arguments 1 to 3, and an empty list gives "in ()" with no arguments.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from SayHelloEntity where tableId in (");
    final int _inputSize = tableIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the list, so the argument count equals the list size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tableIds) {
      // Null elements are bound as NULL. In SQL, tableId IN (NULL) never matches, so these
      // elements add no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The signal lets CoroutinesRoom cancel the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the query is not wrapped in a transaction. The Callable runs later, off
    // the caller, and its list resumes the continuation.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SayHelloEntity>>() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public List<SayHelloEntity> call() throws Exception {
        PatchProxyResult callResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8832, new Class[0], List.class);
        if (callResult.isSupported) {
          return (List<SayHelloEntity>) callResult.result;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfOperate = CursorUtil.getColumnIndexOrThrow(_cursor, "operate");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          // The list is presized to the cursor's row count, and each row becomes one entity in
          // cursor order.
          final List<SayHelloEntity> _result = new ArrayList<SayHelloEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SayHelloEntity _item_1;
            final String _tmpTableId;
            if (_cursor.isNull(_cursorIndexOfTableId)) {
              _tmpTableId = null;
            } else {
              _tmpTableId = _cursor.getString(_cursorIndexOfTableId);
            }
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }
            final Integer _tmpOperate;
            // operate is boxed only when the column is not NULL, which keeps a stored NULL
            // distinct from 0.
            if (_cursor.isNull(_cursorIndexOfOperate)) {
              _tmpOperate = null;
            } else {
              _tmpOperate = _cursor.getInt(_cursorIndexOfOperate);
            }
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item_1 = new SayHelloEntity(_tmpTableId,_tmpUid,_tmpCategoryId,_tmpOperate,_tmpUpdateTime);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The release happens inside the Callable because the bound statement must survive until
          // the deferred query has run.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * No type converters are needed, so the list is empty unless the hook supplies one.
   */
  public static List<Class<?>> getRequiredConverters() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9256, new Class[0], List.class);
    if (result.isSupported) {
      return (List<Class<?>>) result.result;
    } else {
      return Collections.emptyList();
    }
  }
}
