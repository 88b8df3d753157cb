/*
 * Stores and reads the queue of outgoing messages in pending_messages. upsert writes a whole row.
 * markSent and deleteForTrip each run one shared one-argument statement through executeWithId.
 * pending returns every unsent row, oldest first. All writes are suspend calls that run inside a
 * transaction. The prepared statements are built once in the constructor and reused on every call.
 */
package com.galriren.chuxing.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PendingDao_Impl implements PendingDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means a row whose id already exists overwrites the old row instead of
  // failing, so calling upsert twice with the same id leaves a single row.
  private final EntityInsertionAdapter<PendingMessageEntity> __insertionAdapterOfPendingMessageEntity;

  // Shared statements are compiled once and handed out by acquire; each one must be released after
  // use so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfMarkSent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteForTrip;

  public PendingDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingMessageEntity = new EntityInsertionAdapter<PendingMessageEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `pending_messages` (`id`,`tripId`,`payload`,`createdAt`,`sent`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PendingMessageEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getTripId());
        statement.bindString(3, entity.getPayload());
        statement.bindLong(4, entity.getCreatedAt());
        // SQLite has no boolean type, so sent is stored as 1 for true and 0 for false; pending
        // reads it back using the same rule.
        final int _tmp = entity.getSent() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__preparedStmtOfMarkSent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE pending_messages SET sent=1 WHERE id=?";
      }
    };
    this.__preparedStmtOfDeleteForTrip = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM pending_messages WHERE tripId=?";
      }
    };
  }

  @Override
  public Object upsert(final PendingMessageEntity row, final Continuation<? super Unit> continuation) {
    // The true flag runs the block as a write. The explicit begin and end around the insert make
    // it atomic.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPendingMessageEntity.insert(row);
          // Success is marked only if the insert did not throw. Otherwise endTransaction rolls the
          // insert back and the exception reaches the calling coroutine.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object markSent(final String id, final Continuation<? super Unit> continuation) {
    return executeWithId(__preparedStmtOfMarkSent, id, continuation);
  }

  @Override
  public Object deleteForTrip(final String tripId, final Continuation<? super Unit> continuation) {
    return executeWithId(__preparedStmtOfDeleteForTrip, tripId, continuation);
  }

  // Runs a shared statement whose only placeholder is filled with arg, so both callers pass SQL
  // with exactly one ?. The finally releases the statement even if the update throws.
  private Object executeWithId(final SharedSQLiteStatement shared, final String arg,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = shared.acquire();
        _stmt.bindString(1, arg);
        try {
          __db.beginTransaction();
          try {
            // The count of changed rows is ignored. Marking an unknown id, or deleting for a trip
            // with no messages, changes zero rows and still returns normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          shared.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object pending(final Continuation<? super List<PendingMessageEntity>> continuation) {
    // sent=0 skips rows already marked, and ORDER BY createdAt returns the oldest first, so a
    // sender works through messages in the order they were made. Rows with equal createdAt values
    // come back in no set order.
    final String _sql = "SELECT * FROM pending_messages WHERE sent=0 ORDER BY createdAt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets the running query stop if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PendingMessageEntity>>() {
      @Override
      @NonNull
      public List<PendingMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name rather than by position, so the column order of SELECT *
          // does not matter; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
          final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "sent");
          // Sized from the row count. With no unsent rows the loop never runs and the result is an
          // empty list, not null.
          final List<PendingMessageEntity> _result = new ArrayList<PendingMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new PendingMessageEntity(
                _cursor.getString(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfTripId),
                _cursor.getString(_cursorIndexOfPayload),
                _cursor.getLong(_cursorIndexOfCreatedAt),
                _cursor.getInt(_cursorIndexOfSent) != 0));
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
