/*
 * One queued message for a trip; sent starts false and is the flag PendingDao filters on and sets.
 */
package com.galriren.chuxing.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pending_messages")
data class PendingMessageEntity(
    @PrimaryKey val id: String,
    val tripId: String,
    val payload: String,
    val createdAt: Long,
    var sent: Boolean = false
)
