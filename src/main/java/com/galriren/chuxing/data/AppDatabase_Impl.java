/*
 * Builds the SQLite database behind AppDatabase: it creates the trips, pending_messages and
 * service_status tables on first open, tracks writes to them for invalidation, and hands out one
 * DAO per table. Room's open helper calls the delegate below to create, drop or open the schema.
 * onOpen must store the database and start the invalidation tracker before observers can learn of
 * changes. Every DAO is built with this instance, so all of them share one database object and one
 * tracker.
 */
package com.galriren.chuxing.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, built on first request; volatile so a thread that skips the lock in the getter
  // still sees a fully built object.
  private volatile TripDao _tripDao;

  private volatile PendingDao _pendingDao;

  private volatile StatusDao _statusDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version, compared with the version stored in the database file when it
    // opens.
    final RoomOpenHelper.Delegate _delegate = new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every column is NOT NULL. Flags such as active, keepScreen and the remind columns, and
        // all the *At times, are stored as INTEGER. tripId is the primary key, so there is one row
        // per trip.
        db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`tripId` TEXT NOT NULL, `kind` TEXT NOT NULL, `status` TEXT NOT NULL, `trainNo` TEXT NOT NULL, `flightNo` TEXT NOT NULL, `fromName` TEXT NOT NULL, `toName` TEXT NOT NULL, `gate` TEXT NOT NULL, `platform` TEXT NOT NULL, `coach` TEXT NOT NULL, `seat` TEXT NOT NULL, `seatType` TEXT NOT NULL, `landmark` TEXT NOT NULL, `airline` TEXT NOT NULL, `counter` TEXT NOT NULL, `delayStatus` TEXT NOT NULL, `baggage` TEXT NOT NULL, `duration` TEXT NOT NULL, `remainFlight` TEXT NOT NULL, `metro` TEXT NOT NULL, `depAt` INTEGER NOT NULL, `arrAt` INTEGER NOT NULL, `checkStartAt` INTEGER NOT NULL, `checkEndAt` INTEGER NOT NULL, `boardingStartAt` INTEGER NOT NULL, `boardingEndAt` INTEGER NOT NULL, `alightRemind` INTEGER NOT NULL, `landingRemind` INTEGER NOT NULL, `keepScreen` INTEGER NOT NULL, `currentStation` TEXT NOT NULL, `extraJson` TEXT NOT NULL, `active` INTEGER NOT NULL, PRIMARY KEY(`tripId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `pending_messages` (`id` TEXT NOT NULL, `tripId` TEXT NOT NULL, `payload` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `sent` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `service_status` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops the same three tables that createAllTables makes, so both lists must change
        // together when a table is added.
        db.execSQL("DROP TABLE IF EXISTS `trips`");
        db.execSQL("DROP TABLE IF EXISTS `pending_messages`");
        db.execSQL("DROP TABLE IF EXISTS `service_status`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the open database for RoomDatabase and starts change tracking; without this,
        // observers of these tables would not hear about writes.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    };
    // The same string is passed as both the identity hash and the legacy hash; Room compares it
    // with the hash saved in the file to decide whether the schema matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, _delegate, "chuxing-schema-1", "chuxing-schema-1");
    return config.sqliteOpenHelperFactory.create(
        SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(_openCallback).build());
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps mean there are no view-to-table links or shadow tables, so only writes to these
    // three named tables notify observers.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "trips", "pending_messages", "service_status");
  }

  @Override
  public void clearAllTables() {
    // Gets the writable database, creating the tables first if the file is new. Each table is then
    // emptied by its own DELETE, and the schema stays.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    _db.execSQL("DELETE FROM `trips`");
    _db.execSQL("DELETE FROM `pending_messages`");
    _db.execSQL("DELETE FROM `service_status`");
  }

  @Override
  @NonNull
  public TripDao trips() {
    // Double-checked locking: the unlocked check keeps later calls cheap, and the locked check
    // stops two threads from each building a DAO.
    if (_tripDao == null) {
      synchronized (this) {
        if (_tripDao == null) _tripDao = new TripDao_Impl(this);
      }
    }
    return _tripDao;
  }

  @Override
  @NonNull
  public PendingDao pending() {
    if (_pendingDao == null) {
      synchronized (this) {
        if (_pendingDao == null) _pendingDao = new PendingDao_Impl(this);
      }
    }
    return _pendingDao;
  }

  @Override
  @NonNull
  public StatusDao status() {
    if (_statusDao == null) {
      synchronized (this) {
        if (_statusDao == null) _statusDao = new StatusDao_Impl(this);
      }
    }
    return _statusDao;
  }
}
