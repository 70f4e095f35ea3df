package model

private val UNCANCELLABLE = listOf("picked_up", "completed", "cancelled")

/** Whether a ride in backend [status] can still be cancelled: known and not yet underway or ended. */
fun isCancellable(status: String?): Boolean = status != null && status !in UNCANCELLABLE
