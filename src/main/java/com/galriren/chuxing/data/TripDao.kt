/*
 * Stores trips; active lists only rows whose status text is 'active'.
 */
package com.galriren.chuxing.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao interface TripDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsert(row: TripEntity)
    /**
     * Matches by primary key and changes nothing when no row matches, unlike upsert, which inserts
     * it.
     */
    @Update suspend fun update(row: TripEntity)
    @Query("SELECT * FROM trips WHERE status='active'") suspend fun active(): List<TripEntity>
    @Query("SELECT * FROM trips WHERE id=:id LIMIT 1") suspend fun byId(id: String): TripEntity?
    @Query("UPDATE trips SET status='closed' WHERE id=:id") suspend fun close(id: String)
}
