/*
 * Room database over the trips, pending messages and service status tables, exposing one DAO per
 * table.
 */
package com.galriren.chuxing.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [TripEntity::class, PendingMessageEntity::class, ServiceStatusEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun trips(): TripDao
    abstract fun pending(): PendingDao
    abstract fun status(): StatusDao
}
