/*
 * Outgoing message queue keyed by id: rows are read back oldest first while sent is 0, flagged
 * sent one at a time, and removed per trip whether sent or not.
 */
package com.galriren.chuxing.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao interface PendingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsert(row: PendingMessageEntity)
    @Query("SELECT * FROM pending_messages WHERE sent=0 ORDER BY createdAt")
    suspend fun pending(): List<PendingMessageEntity>
    /**
     * An unknown id updates no rows and raises nothing.
     */
    @Query("UPDATE pending_messages SET sent=1 WHERE id=:id") suspend fun markSent(id: String)
    @Query("DELETE FROM pending_messages WHERE tripId=:tripId") suspend fun deleteForTrip(tripId: String)
}
