/*
 * Acknowledgement callback for one queued row; on success it marks that row sent, launched on
 * TripCoordinator's scope.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.PendingMessageEntity

import kotlinx.coroutines.launch

internal class FlushAckHandler(
    private val row: PendingMessageEntity,
) : (Boolean, String) -> Unit {
    override fun invoke(ok: Boolean, @Suppress("UNUSED_PARAMETER") reason: String) {
        if (ok) TripCoordinator.scope.launch { markRowSent(row) }
    }
}
