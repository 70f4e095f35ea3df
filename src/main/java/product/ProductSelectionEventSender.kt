package product

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Tells the booking screen that the user wants to choose another product.
 */
class ProductSelectionEventSender {
    private val selectionRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val events: SharedFlow<Unit> = selectionRequests

    suspend fun send() {
        selectionRequests.emit(Unit)
    }
}
