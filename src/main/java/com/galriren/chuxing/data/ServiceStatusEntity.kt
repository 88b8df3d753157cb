package com.galriren.chuxing.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * key is the primary key, so putting a row with an existing key replaces its value.
 */
@Entity(tableName = "service_status")
data class ServiceStatusEntity(
    @PrimaryKey val key: String,
    val value: String
)
