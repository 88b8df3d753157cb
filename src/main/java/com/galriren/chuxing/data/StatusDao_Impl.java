/*
 * Reads and writes key-value rows in service_status. put writes a row inside a transaction and
 * replaces any row with the same key. get looks up one key and returns its row, or null when there
 * is none. Both are suspend calls run through CoroutinesRoom on the database passed in.
 */
package com.galriren.chuxing.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StatusDao_Impl implements StatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ServiceStatusEntity> __insertionAdapterOfServiceStatusEntity;

  public StatusDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServiceStatusEntity = new EntityInsertionAdapter<ServiceStatusEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE on the key column, put("a","1") followed by put("a","2") leaves one row
        // whose value is "2".
        return "INSERT OR REPLACE INTO `service_status` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ServiceStatusEntity entity) {
        statement.bindString(1, entity.getKey());
        statement.bindString(2, entity.getValue());
      }
    };
  }

  @Override
  public Object put(final ServiceStatusEntity row, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back,
        // so no partial write remains.
        __db.beginTransaction();
        try {
          __insertionAdapterOfServiceStatusEntity.insert(row);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object get(final String key, final Continuation<? super ServiceStatusEntity> continuation) {
    // The column name key is quoted with backticks because KEY is also an SQL keyword.
    final String _sql = "SELECT * FROM service_status WHERE `key`=?";
    // One bind slot, filled with the key before the query runs; the pooled statement is returned
    // in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, key);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ServiceStatusEntity>() {
      @Override
      @Nullable
      public ServiceStatusEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final ServiceStatusEntity _result;
          // key is the primary key, so at most one row matches. If moveToFirst is false there is
          // no row and the call yields null.
          if (_cursor.moveToFirst()) {
            _result = new ServiceStatusEntity(_cursor.getString(_cursorIndexOfKey), _cursor.getString(_cursorIndexOfValue));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
