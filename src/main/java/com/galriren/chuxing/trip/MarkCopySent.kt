/*
 * Marks the pending message with the given id as sent.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.Db

private suspend fun markCopySent(id: String) {
    Db.inst.pending().markSent(id)
}
