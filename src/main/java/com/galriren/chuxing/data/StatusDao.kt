/*
 * Key-value status rows: put replaces a row on conflict, and get returns null when no row has the
 * key.
 */
package com.galriren.chuxing.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao interface StatusDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun put(row: ServiceStatusEntity)
    @Query("SELECT * FROM service_status WHERE `key`=:key") suspend fun get(key: String): ServiceStatusEntity?
}
