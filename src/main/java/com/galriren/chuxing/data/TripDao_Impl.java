/*
 * Stores, rewrites, deactivates and reads travel records in the SQLite table `trips` through the
 * Room library, mapping each `TripEntity` to one row of 32 columns. Write paths pass an entity to
 * one of two statement adapters built once in the constructor, which bind its values by position,
 * or bind a single id into a reusable shared statement. Read paths bind their arguments up front,
 * run a `SELECT *` query, look up every column by name, and rebuild `TripEntity` objects in a
 * fixed constructor order. Every method is a suspend-style call that hands a `Callable` to
 * `CoroutinesRoom.execute` and returns its result through the `Continuation`. Writes use explicit
 * begin/success/end transaction blocks, so an exception rolls the change back.
 */
package com.galriren.chuxing.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements `TripDao` directly against the `trips` table. The SQL column lists, the bind
 * positions, the cursor column names and the `TripEntity` constructor argument order must all
 * change together when a column is added, removed or reordered.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripDao_Impl implements TripDao {
  // The database every statement and query runs against. It is also the lock and transaction owner
  // for all the adapters below.
  private final RoomDatabase __db;

  // Built once and reused for every `upsert`. It compiles the INSERT text from `createQuery` and
  // binds one entity per call.
  private final EntityInsertionAdapter<TripEntity> __insertionAdapterOfTripEntity;

  // Built once and reused for every `update`. Its WHERE clause takes the entity's own `tripId`, so
  // it can rewrite an existing row but cannot move a row to a new id.
  private final EntityDeletionOrUpdateAdapter<TripEntity> __updateAdapterOfTripEntity;

  // Single compiled statement shared by every `close` call. Callers must pair each `acquire` with
  // a `release` so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClose;

  // All three write helpers are created here and only hold the database reference. No SQL runs
  // until a DAO method is called.
  public TripDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Adapter behind `upsert`. The positional placeholders in the query are filled by `bind`,
    // whose 32 indexes follow the column order written in the query text.
    this.__insertionAdapterOfTripEntity = new EntityInsertionAdapter<TripEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means an insert that breaks a uniqueness constraint deletes the clashing row
        // and writes this one instead of failing. The new row takes every column from the entity,
        // including `active`.
        return "INSERT OR REPLACE INTO `trips` (`tripId`,`kind`,`status`,`trainNo`,`flightNo`,`fromName`,`toName`,`gate`,`platform`,`coach`,`seat`,`seatType`,`landmark`,`airline`,`counter`,`delayStatus`,`baggage`,`duration`,`remainFlight`,`metro`,`depAt`,`arrAt`,`checkStartAt`,`checkEndAt`,`boardingStartAt`,`boardingEndAt`,`alightRemind`,`landingRemind`,`keepScreen`,`currentStation`,`extraJson`,`active`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the entity's 32 fields to placeholders 1 to 32 in the same order as the column list
      // above. Text fields go through a null check, timestamps are bound as longs, and flags are
      // bound as 1 or 0.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripEntity entity) {
        // Each nullable text field is bound as SQL NULL when absent, because `bindString` is given
        // only non-null values. The same pattern repeats for every text column through position 20
        // and for positions 30 and 31.
        if (entity.getTripId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTripId());
        }
        if (entity.getKind() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKind());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getStatus());
        }
        if (entity.getTrainNo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTrainNo());
        }
        if (entity.getFlightNo() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFlightNo());
        }
        if (entity.getFromName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFromName());
        }
        if (entity.getToName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getToName());
        }
        if (entity.getGate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getGate());
        }
        if (entity.getPlatform() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPlatform());
        }
        if (entity.getCoach() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCoach());
        }
        if (entity.getSeat() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSeat());
        }
        if (entity.getSeatType() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSeatType());
        }
        if (entity.getLandmark() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getLandmark());
        }
        if (entity.getAirline() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getAirline());
        }
        if (entity.getCounter() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCounter());
        }
        if (entity.getDelayStatus() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDelayStatus());
        }
        if (entity.getBaggage() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBaggage());
        }
        if (entity.getDuration() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getDuration());
        }
        if (entity.getRemainFlight() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getRemainFlight());
        }
        if (entity.getMetro() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getMetro());
        }
        // The six time fields, positions 21 to 26, are primitive longs. They are bound without a
        // null check and always hold a number.
        statement.bindLong(21, entity.getDepAt());
        statement.bindLong(22, entity.getArrAt());
        statement.bindLong(23, entity.getCheckStartAt());
        statement.bindLong(24, entity.getCheckEndAt());
        statement.bindLong(25, entity.getBoardingStartAt());
        statement.bindLong(26, entity.getBoardingEndAt());
        // SQLite has no boolean type, so each flag is stored as an integer. For example,
        // `alightRemind` true is bound as 1 and false as 0, and the readers below turn any
        // non-zero value back into true.
        final int _tmp = entity.getAlightRemind() ? 1 : 0;
        statement.bindLong(27, _tmp);
        final int _tmp_1 = entity.getLandingRemind() ? 1 : 0;
        statement.bindLong(28, _tmp_1);
        final int _tmp_2 = entity.getKeepScreen() ? 1 : 0;
        statement.bindLong(29, _tmp_2);
        // `currentStation` and `extraJson` come after the three flags because the column list in
        // the query places them there. The bind index, not the field's position in the entity,
        // decides which column receives the value.
        if (entity.getCurrentStation() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getCurrentStation());
        }
        if (entity.getExtraJson() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getExtraJson());
        }
        // The last column is the `active` flag, stored as 1 or 0. The `active` query selects only
        // rows holding 1, and `close` sets it to 0.
        final int _tmp_3 = entity.getActive() ? 1 : 0;
        statement.bindLong(32, _tmp_3);
      }
    };
    // Adapter behind `update`. It rewrites all 32 columns of the row whose `tripId` matches the
    // entity's `tripId`.
    this.__updateAdapterOfTripEntity = new EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception instead of
        // replacing another row. A `tripId` that matches no row changes nothing and raises no
        // error.
        return "UPDATE OR ABORT `trips` SET `tripId` = ?,`kind` = ?,`status` = ?,`trainNo` = ?,`flightNo` = ?,`fromName` = ?,`toName` = ?,`gate` = ?,`platform` = ?,`coach` = ?,`seat` = ?,`seatType` = ?,`landmark` = ?,`airline` = ?,`counter` = ?,`delayStatus` = ?,`baggage` = ?,`duration` = ?,`remainFlight` = ?,`metro` = ?,`depAt` = ?,`arrAt` = ?,`checkStartAt` = ?,`checkEndAt` = ?,`boardingStartAt` = ?,`boardingEndAt` = ?,`alightRemind` = ?,`landingRemind` = ?,`keepScreen` = ?,`currentStation` = ?,`extraJson` = ?,`active` = ? WHERE `tripId` = ?";
      }

      // Binds the same 32 SET values as the insert adapter, in the same order, and then one extra
      // value for the WHERE clause.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripEntity entity) {
        // Positions 1 to 32 mirror the insert binding exactly. A change to one binder has to be
        // copied to the other, or the two write paths will store different columns.
        if (entity.getTripId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTripId());
        }
        if (entity.getKind() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getKind());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getStatus());
        }
        if (entity.getTrainNo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTrainNo());
        }
        if (entity.getFlightNo() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFlightNo());
        }
        if (entity.getFromName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFromName());
        }
        if (entity.getToName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getToName());
        }
        if (entity.getGate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getGate());
        }
        if (entity.getPlatform() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPlatform());
        }
        if (entity.getCoach() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCoach());
        }
        if (entity.getSeat() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSeat());
        }
        if (entity.getSeatType() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSeatType());
        }
        if (entity.getLandmark() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getLandmark());
        }
        if (entity.getAirline() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getAirline());
        }
        if (entity.getCounter() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCounter());
        }
        if (entity.getDelayStatus() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDelayStatus());
        }
        if (entity.getBaggage() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBaggage());
        }
        if (entity.getDuration() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getDuration());
        }
        if (entity.getRemainFlight() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getRemainFlight());
        }
        if (entity.getMetro() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getMetro());
        }
        statement.bindLong(21, entity.getDepAt());
        statement.bindLong(22, entity.getArrAt());
        statement.bindLong(23, entity.getCheckStartAt());
        statement.bindLong(24, entity.getCheckEndAt());
        statement.bindLong(25, entity.getBoardingStartAt());
        statement.bindLong(26, entity.getBoardingEndAt());
        final int _tmp = entity.getAlightRemind() ? 1 : 0;
        statement.bindLong(27, _tmp);
        final int _tmp_1 = entity.getLandingRemind() ? 1 : 0;
        statement.bindLong(28, _tmp_1);
        final int _tmp_2 = entity.getKeepScreen() ? 1 : 0;
        statement.bindLong(29, _tmp_2);
        if (entity.getCurrentStation() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getCurrentStation());
        }
        if (entity.getExtraJson() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getExtraJson());
        }
        // As in the insert path, the `active` flag becomes 1 or 0 at position 32.
        final int _tmp_3 = entity.getActive() ? 1 : 0;
        statement.bindLong(32, _tmp_3);
        // Position 33 is the WHERE `tripId = ?` parameter, filled from the same `getTripId()` as
        // position 1. With a null id, `tripId = NULL` is never true in SQL, so no row is updated.
        if (entity.getTripId() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getTripId());
        }
      }
    };
    // Shared statement for soft-closing a trip. The row stays in the table with its flag cleared,
    // so `byId` can still find it while `active` stops returning it.
    this.__preparedStmtOfClose = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the `active` column changes. Every other field of the trip, including its times and
        // status, stays as it was.
        final String _query = "UPDATE trips SET active = 0 WHERE tripId = ?";
        return _query;
      }
    };
  }

  // Inserts the row, or replaces a clashing one, inside its own transaction. Because the insert
  // adapter writes every column, passing an entity with `active` true brings a closed trip back
  // into the `active` list.
  @Override
  public Object upsert(final TripEntity row, final Continuation<? super Unit> continuation) {
    // The `true` flag marks the callable as transactional for `CoroutinesRoom`, which runs it off
    // the caller's thread and resumes the continuation with `Unit` when it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The explicit transaction makes the insert commit only if `setTransactionSuccessful` is
        // reached. An exception from the insert skips that call, and `endTransaction` then rolls
        // back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTripEntity.insert(row);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs whether or not the insert threw, so the transaction is always closed and the
          // database is never left holding it.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Rewrites an existing trip row by id inside a transaction. A missing row is silently left
  // absent, because `handle` reports the affected count and that count is not returned.
  @Override
  public Object update(final TripEntity row, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds the entity's 33 parameters and runs the UPDATE once. An abort from a constraint
          // violation throws here, before the transaction is marked successful.
          __updateAdapterOfTripEntity.handle(row);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Marks the trip with the given id inactive without deleting it. Closing an id that is already
  // closed, or that does not exist, runs the UPDATE without error.
  @Override
  public Object close(final String id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Takes the shared compiled statement, or a fresh one if another call holds it. The
        // `release` in the outer `finally` must run so that later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClose.acquire();
        int _argIndex = 1;
        // The single parameter is bound before the transaction begins. A null id becomes SQL NULL,
        // and the WHERE clause then matches no row.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        try {
          // The transaction sits inside the try that releases the statement. The statement is
          // therefore returned after the transaction has ended, whether or not the UPDATE threw.
          __db.beginTransaction();
          try {
            // Runs the UPDATE and discards the affected-row count. The count is 0 for an unknown
            // id and 1 for a matching row if `tripId` is unique.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Hands the statement back to the shared holder, so the next `close` call reuses the
          // compiled SQL instead of preparing it again.
          __preparedStmtOfClose.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns every row whose `active` flag is 1, earliest departure first. An empty table, or one
  // with only closed trips, yields an empty list, not null.
  @Override
  public Object active(final Continuation<? super List<TripEntity>> continuation) {
    // Sorting by `depAt` ascending means that, for example, a trip stored with `depAt` 1000 comes
    // before one with 2000. Rows with equal `depAt` have no defined order between them.
    final String _sql = "SELECT * FROM trips WHERE active = 1 ORDER BY depAt ASC";
    // The query has no parameters, so the acquired statement is given an argument count of 0. It
    // is released in the `finally` after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Gives `CoroutinesRoom` a signal to cancel when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The `false` flag runs the read without wrapping it in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TripEntity>>() {
      @Override
      @NonNull
      public List<TripEntity> call() throws Exception {
        // Opens a cursor over the result set. It must be closed in the `finally` below, or the
        // underlying database cursor stays open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop. The reads therefore
          // do not depend on the table's physical column order, and a missing column throws here
          // instead of returning wrong data.
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTrainNo = CursorUtil.getColumnIndexOrThrow(_cursor, "trainNo");
          final int _cursorIndexOfFlightNo = CursorUtil.getColumnIndexOrThrow(_cursor, "flightNo");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfToName = CursorUtil.getColumnIndexOrThrow(_cursor, "toName");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfCoach = CursorUtil.getColumnIndexOrThrow(_cursor, "coach");
          final int _cursorIndexOfSeat = CursorUtil.getColumnIndexOrThrow(_cursor, "seat");
          final int _cursorIndexOfSeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "seatType");
          final int _cursorIndexOfLandmark = CursorUtil.getColumnIndexOrThrow(_cursor, "landmark");
          final int _cursorIndexOfAirline = CursorUtil.getColumnIndexOrThrow(_cursor, "airline");
          final int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
          final int _cursorIndexOfDelayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delayStatus");
          final int _cursorIndexOfBaggage = CursorUtil.getColumnIndexOrThrow(_cursor, "baggage");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfRemainFlight = CursorUtil.getColumnIndexOrThrow(_cursor, "remainFlight");
          final int _cursorIndexOfMetro = CursorUtil.getColumnIndexOrThrow(_cursor, "metro");
          final int _cursorIndexOfDepAt = CursorUtil.getColumnIndexOrThrow(_cursor, "depAt");
          final int _cursorIndexOfArrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "arrAt");
          final int _cursorIndexOfCheckStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "checkStartAt");
          final int _cursorIndexOfCheckEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "checkEndAt");
          final int _cursorIndexOfBoardingStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "boardingStartAt");
          final int _cursorIndexOfBoardingEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "boardingEndAt");
          final int _cursorIndexOfAlightRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "alightRemind");
          final int _cursorIndexOfLandingRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "landingRemind");
          final int _cursorIndexOfKeepScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "keepScreen");
          final int _cursorIndexOfCurrentStation = CursorUtil.getColumnIndexOrThrow(_cursor, "currentStation");
          final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          // The list is sized from the cursor's row count so that adding items does not
          // reallocate. With zero rows the loop below never runs and the empty list is returned.
          final List<TripEntity> _result = new ArrayList<TripEntity>(_cursor.getCount());
          // `moveToNext` starts before the first row, so each pass handles exactly one row and the
          // loop stops after the last.
          while (_cursor.moveToNext()) {
            final TripEntity _item;
            final String _tmpTripId;
            // Text columns check for SQL NULL first and map it to Java null, matching how the
            // writers store absent strings. The same pattern covers every text column read below.
            if (_cursor.isNull(_cursorIndexOfTripId)) {
              _tmpTripId = null;
            } else {
              _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
            }
            final String _tmpKind;
            if (_cursor.isNull(_cursorIndexOfKind)) {
              _tmpKind = null;
            } else {
              _tmpKind = _cursor.getString(_cursorIndexOfKind);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpTrainNo;
            if (_cursor.isNull(_cursorIndexOfTrainNo)) {
              _tmpTrainNo = null;
            } else {
              _tmpTrainNo = _cursor.getString(_cursorIndexOfTrainNo);
            }
            final String _tmpFlightNo;
            if (_cursor.isNull(_cursorIndexOfFlightNo)) {
              _tmpFlightNo = null;
            } else {
              _tmpFlightNo = _cursor.getString(_cursorIndexOfFlightNo);
            }
            final String _tmpFromName;
            if (_cursor.isNull(_cursorIndexOfFromName)) {
              _tmpFromName = null;
            } else {
              _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            }
            final String _tmpToName;
            if (_cursor.isNull(_cursorIndexOfToName)) {
              _tmpToName = null;
            } else {
              _tmpToName = _cursor.getString(_cursorIndexOfToName);
            }
            final String _tmpGate;
            if (_cursor.isNull(_cursorIndexOfGate)) {
              _tmpGate = null;
            } else {
              _tmpGate = _cursor.getString(_cursorIndexOfGate);
            }
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            final String _tmpCoach;
            if (_cursor.isNull(_cursorIndexOfCoach)) {
              _tmpCoach = null;
            } else {
              _tmpCoach = _cursor.getString(_cursorIndexOfCoach);
            }
            final String _tmpSeat;
            if (_cursor.isNull(_cursorIndexOfSeat)) {
              _tmpSeat = null;
            } else {
              _tmpSeat = _cursor.getString(_cursorIndexOfSeat);
            }
            final String _tmpSeatType;
            if (_cursor.isNull(_cursorIndexOfSeatType)) {
              _tmpSeatType = null;
            } else {
              _tmpSeatType = _cursor.getString(_cursorIndexOfSeatType);
            }
            final String _tmpLandmark;
            if (_cursor.isNull(_cursorIndexOfLandmark)) {
              _tmpLandmark = null;
            } else {
              _tmpLandmark = _cursor.getString(_cursorIndexOfLandmark);
            }
            final String _tmpAirline;
            if (_cursor.isNull(_cursorIndexOfAirline)) {
              _tmpAirline = null;
            } else {
              _tmpAirline = _cursor.getString(_cursorIndexOfAirline);
            }
            final String _tmpCounter;
            if (_cursor.isNull(_cursorIndexOfCounter)) {
              _tmpCounter = null;
            } else {
              _tmpCounter = _cursor.getString(_cursorIndexOfCounter);
            }
            final String _tmpDelayStatus;
            if (_cursor.isNull(_cursorIndexOfDelayStatus)) {
              _tmpDelayStatus = null;
            } else {
              _tmpDelayStatus = _cursor.getString(_cursorIndexOfDelayStatus);
            }
            final String _tmpBaggage;
            if (_cursor.isNull(_cursorIndexOfBaggage)) {
              _tmpBaggage = null;
            } else {
              _tmpBaggage = _cursor.getString(_cursorIndexOfBaggage);
            }
            final String _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
            }
            final String _tmpRemainFlight;
            if (_cursor.isNull(_cursorIndexOfRemainFlight)) {
              _tmpRemainFlight = null;
            } else {
              _tmpRemainFlight = _cursor.getString(_cursorIndexOfRemainFlight);
            }
            final String _tmpMetro;
            if (_cursor.isNull(_cursorIndexOfMetro)) {
              _tmpMetro = null;
            } else {
              _tmpMetro = _cursor.getString(_cursorIndexOfMetro);
            }
            // The six time columns are read straight into primitive longs with no null check,
            // matching how the writers always bind a number for them.
            final long _tmpDepAt;
            _tmpDepAt = _cursor.getLong(_cursorIndexOfDepAt);
            final long _tmpArrAt;
            _tmpArrAt = _cursor.getLong(_cursorIndexOfArrAt);
            final long _tmpCheckStartAt;
            _tmpCheckStartAt = _cursor.getLong(_cursorIndexOfCheckStartAt);
            final long _tmpCheckEndAt;
            _tmpCheckEndAt = _cursor.getLong(_cursorIndexOfCheckEndAt);
            final long _tmpBoardingStartAt;
            _tmpBoardingStartAt = _cursor.getLong(_cursorIndexOfBoardingStartAt);
            final long _tmpBoardingEndAt;
            _tmpBoardingEndAt = _cursor.getLong(_cursorIndexOfBoardingEndAt);
            // Each flag column is read as an int and treated as true when it is non-zero. For
            // example, 1 gives true and 0 gives false, the values the writers store.
            final boolean _tmpAlightRemind;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAlightRemind);
            _tmpAlightRemind = _tmp != 0;
            final boolean _tmpLandingRemind;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLandingRemind);
            _tmpLandingRemind = _tmp_1 != 0;
            final boolean _tmpKeepScreen;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfKeepScreen);
            _tmpKeepScreen = _tmp_2 != 0;
            final String _tmpCurrentStation;
            if (_cursor.isNull(_cursorIndexOfCurrentStation)) {
              _tmpCurrentStation = null;
            } else {
              _tmpCurrentStation = _cursor.getString(_cursorIndexOfCurrentStation);
            }
            final String _tmpExtraJson;
            if (_cursor.isNull(_cursorIndexOfExtraJson)) {
              _tmpExtraJson = null;
            } else {
              _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
            }
            final boolean _tmpActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp_3 != 0;
            // Arguments are passed in the entity constructor's positional order, the same order as
            // the columns in the INSERT text. A swap between two adjacent String columns would
            // compile but mix up the fields.
            _item = new TripEntity(_tmpTripId,_tmpKind,_tmpStatus,_tmpTrainNo,_tmpFlightNo,_tmpFromName,_tmpToName,_tmpGate,_tmpPlatform,_tmpCoach,_tmpSeat,_tmpSeatType,_tmpLandmark,_tmpAirline,_tmpCounter,_tmpDelayStatus,_tmpBaggage,_tmpDuration,_tmpRemainFlight,_tmpMetro,_tmpDepAt,_tmpArrAt,_tmpCheckStartAt,_tmpCheckEndAt,_tmpBoardingStartAt,_tmpBoardingEndAt,_tmpAlightRemind,_tmpLandingRemind,_tmpKeepScreen,_tmpCurrentStation,_tmpExtraJson,_tmpActive);
            _result.add(_item);
          }
          // The filled list is returned only after every row is read. The cursor and statement are
          // released in the `finally` whether the mapping succeeds or throws.
          return _result;
        } finally {
          // The cursor is closed before the statement is released, so query resources are freed on
          // both the normal path and the error path.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up one trip by id, whatever its `active` flag, and yields null when none matches. A
  // closed trip is still returned here with `active` false.
  @Override
  public Object byId(final String id, final Continuation<? super TripEntity> continuation) {
    // `LIMIT 1` stops the read after the first match. If several rows share an id, which one is
    // returned is not fixed by this query.
    final String _sql = "SELECT * FROM trips WHERE tripId = ? LIMIT 1";
    // Acquired with one argument slot for the id placeholder, and released in the callable's
    // `finally` once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound here, before the work is handed off, so the callable only runs the query. A
    // null id binds SQL NULL, which matches no row, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs as a non-transactional read with a cancellation signal, like `active`, and resumes the
    // continuation with the entity or null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TripEntity>() {
      @Override
      @Nullable
      public TripEntity call() throws Exception {
        // The cursor holds at most one row because of the LIMIT. Column indexes are still resolved
        // by name, exactly as in `active`.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTrainNo = CursorUtil.getColumnIndexOrThrow(_cursor, "trainNo");
          final int _cursorIndexOfFlightNo = CursorUtil.getColumnIndexOrThrow(_cursor, "flightNo");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfToName = CursorUtil.getColumnIndexOrThrow(_cursor, "toName");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
          final int _cursorIndexOfCoach = CursorUtil.getColumnIndexOrThrow(_cursor, "coach");
          final int _cursorIndexOfSeat = CursorUtil.getColumnIndexOrThrow(_cursor, "seat");
          final int _cursorIndexOfSeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "seatType");
          final int _cursorIndexOfLandmark = CursorUtil.getColumnIndexOrThrow(_cursor, "landmark");
          final int _cursorIndexOfAirline = CursorUtil.getColumnIndexOrThrow(_cursor, "airline");
          final int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
          final int _cursorIndexOfDelayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delayStatus");
          final int _cursorIndexOfBaggage = CursorUtil.getColumnIndexOrThrow(_cursor, "baggage");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfRemainFlight = CursorUtil.getColumnIndexOrThrow(_cursor, "remainFlight");
          final int _cursorIndexOfMetro = CursorUtil.getColumnIndexOrThrow(_cursor, "metro");
          final int _cursorIndexOfDepAt = CursorUtil.getColumnIndexOrThrow(_cursor, "depAt");
          final int _cursorIndexOfArrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "arrAt");
          final int _cursorIndexOfCheckStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "checkStartAt");
          final int _cursorIndexOfCheckEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "checkEndAt");
          final int _cursorIndexOfBoardingStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "boardingStartAt");
          final int _cursorIndexOfBoardingEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "boardingEndAt");
          final int _cursorIndexOfAlightRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "alightRemind");
          final int _cursorIndexOfLandingRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "landingRemind");
          final int _cursorIndexOfKeepScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "keepScreen");
          final int _cursorIndexOfCurrentStation = CursorUtil.getColumnIndexOrThrow(_cursor, "currentStation");
          final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final TripEntity _result;
          // `moveToFirst` returns false on an empty result, which sends control to the null branch
          // instead of reading a missing row.
          if (_cursor.moveToFirst()) {
            final String _tmpTripId;
            if (_cursor.isNull(_cursorIndexOfTripId)) {
              _tmpTripId = null;
            } else {
              _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
            }
            final String _tmpKind;
            if (_cursor.isNull(_cursorIndexOfKind)) {
              _tmpKind = null;
            } else {
              _tmpKind = _cursor.getString(_cursorIndexOfKind);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpTrainNo;
            if (_cursor.isNull(_cursorIndexOfTrainNo)) {
              _tmpTrainNo = null;
            } else {
              _tmpTrainNo = _cursor.getString(_cursorIndexOfTrainNo);
            }
            final String _tmpFlightNo;
            if (_cursor.isNull(_cursorIndexOfFlightNo)) {
              _tmpFlightNo = null;
            } else {
              _tmpFlightNo = _cursor.getString(_cursorIndexOfFlightNo);
            }
            final String _tmpFromName;
            if (_cursor.isNull(_cursorIndexOfFromName)) {
              _tmpFromName = null;
            } else {
              _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            }
            final String _tmpToName;
            if (_cursor.isNull(_cursorIndexOfToName)) {
              _tmpToName = null;
            } else {
              _tmpToName = _cursor.getString(_cursorIndexOfToName);
            }
            final String _tmpGate;
            if (_cursor.isNull(_cursorIndexOfGate)) {
              _tmpGate = null;
            } else {
              _tmpGate = _cursor.getString(_cursorIndexOfGate);
            }
            final String _tmpPlatform;
            if (_cursor.isNull(_cursorIndexOfPlatform)) {
              _tmpPlatform = null;
            } else {
              _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
            }
            final String _tmpCoach;
            if (_cursor.isNull(_cursorIndexOfCoach)) {
              _tmpCoach = null;
            } else {
              _tmpCoach = _cursor.getString(_cursorIndexOfCoach);
            }
            final String _tmpSeat;
            if (_cursor.isNull(_cursorIndexOfSeat)) {
              _tmpSeat = null;
            } else {
              _tmpSeat = _cursor.getString(_cursorIndexOfSeat);
            }
            final String _tmpSeatType;
            if (_cursor.isNull(_cursorIndexOfSeatType)) {
              _tmpSeatType = null;
            } else {
              _tmpSeatType = _cursor.getString(_cursorIndexOfSeatType);
            }
            final String _tmpLandmark;
            if (_cursor.isNull(_cursorIndexOfLandmark)) {
              _tmpLandmark = null;
            } else {
              _tmpLandmark = _cursor.getString(_cursorIndexOfLandmark);
            }
            final String _tmpAirline;
            if (_cursor.isNull(_cursorIndexOfAirline)) {
              _tmpAirline = null;
            } else {
              _tmpAirline = _cursor.getString(_cursorIndexOfAirline);
            }
            final String _tmpCounter;
            if (_cursor.isNull(_cursorIndexOfCounter)) {
              _tmpCounter = null;
            } else {
              _tmpCounter = _cursor.getString(_cursorIndexOfCounter);
            }
            final String _tmpDelayStatus;
            if (_cursor.isNull(_cursorIndexOfDelayStatus)) {
              _tmpDelayStatus = null;
            } else {
              _tmpDelayStatus = _cursor.getString(_cursorIndexOfDelayStatus);
            }
            final String _tmpBaggage;
            if (_cursor.isNull(_cursorIndexOfBaggage)) {
              _tmpBaggage = null;
            } else {
              _tmpBaggage = _cursor.getString(_cursorIndexOfBaggage);
            }
            final String _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
            }
            final String _tmpRemainFlight;
            if (_cursor.isNull(_cursorIndexOfRemainFlight)) {
              _tmpRemainFlight = null;
            } else {
              _tmpRemainFlight = _cursor.getString(_cursorIndexOfRemainFlight);
            }
            final String _tmpMetro;
            if (_cursor.isNull(_cursorIndexOfMetro)) {
              _tmpMetro = null;
            } else {
              _tmpMetro = _cursor.getString(_cursorIndexOfMetro);
            }
            final long _tmpDepAt;
            _tmpDepAt = _cursor.getLong(_cursorIndexOfDepAt);
            final long _tmpArrAt;
            _tmpArrAt = _cursor.getLong(_cursorIndexOfArrAt);
            final long _tmpCheckStartAt;
            _tmpCheckStartAt = _cursor.getLong(_cursorIndexOfCheckStartAt);
            final long _tmpCheckEndAt;
            _tmpCheckEndAt = _cursor.getLong(_cursorIndexOfCheckEndAt);
            final long _tmpBoardingStartAt;
            _tmpBoardingStartAt = _cursor.getLong(_cursorIndexOfBoardingStartAt);
            final long _tmpBoardingEndAt;
            _tmpBoardingEndAt = _cursor.getLong(_cursorIndexOfBoardingEndAt);
            final boolean _tmpAlightRemind;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAlightRemind);
            _tmpAlightRemind = _tmp != 0;
            final boolean _tmpLandingRemind;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLandingRemind);
            _tmpLandingRemind = _tmp_1 != 0;
            final boolean _tmpKeepScreen;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfKeepScreen);
            _tmpKeepScreen = _tmp_2 != 0;
            final String _tmpCurrentStation;
            if (_cursor.isNull(_cursorIndexOfCurrentStation)) {
              _tmpCurrentStation = null;
            } else {
              _tmpCurrentStation = _cursor.getString(_cursorIndexOfCurrentStation);
            }
            final String _tmpExtraJson;
            if (_cursor.isNull(_cursorIndexOfExtraJson)) {
              _tmpExtraJson = null;
            } else {
              _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
            }
            final boolean _tmpActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp_3 != 0;
            // Built with the same argument order as in `active`. Any change to the column mapping
            // has to be made in both readers.
            _result = new TripEntity(_tmpTripId,_tmpKind,_tmpStatus,_tmpTrainNo,_tmpFlightNo,_tmpFromName,_tmpToName,_tmpGate,_tmpPlatform,_tmpCoach,_tmpSeat,_tmpSeatType,_tmpLandmark,_tmpAirline,_tmpCounter,_tmpDelayStatus,_tmpBaggage,_tmpDuration,_tmpRemainFlight,_tmpMetro,_tmpDepAt,_tmpArrAt,_tmpCheckStartAt,_tmpCheckEndAt,_tmpBoardingStartAt,_tmpBoardingEndAt,_tmpAlightRemind,_tmpLandingRemind,_tmpKeepScreen,_tmpCurrentStation,_tmpExtraJson,_tmpActive);
          } else {
            // No matching row is reported as null, not as an exception. Callers of `byId` must
            // handle the absent case.
            _result = null;
          }
          return _result;
        } finally {
          // Both finally steps run even when a column read throws, so the cursor and the pooled
          // query statement are never leaked.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column maps directly to a String, long or boolean, so no
  // type converters are needed to read or write a `TripEntity`.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
