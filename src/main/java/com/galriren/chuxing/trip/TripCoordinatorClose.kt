/*
 * Closes the trip in the database, discarding any thrown exception.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.Db

/** 在数据库中关闭行程，失败时忽略 */
suspend fun close(tripId: String) {
    runCatching { Db.inst.trips().close(tripId) }
}
