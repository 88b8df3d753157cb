/*
 * Marks the given pending row as sent, looking it up by its id.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.PendingMessageEntity

internal suspend fun markRowSent(row: PendingMessageEntity) {
    Db.inst.pending().markSent(row.id)
}
