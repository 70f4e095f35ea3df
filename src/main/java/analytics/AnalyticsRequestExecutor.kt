/*
 * Holds an Id and a coroutine context passed at construction, and has no members.
 */
package analytics

import identity.Id
import kotlin.coroutines.CoroutineContext

class AnalyticsRequestExecutor(
    private val id: Id,
    private val workContext: CoroutineContext,
)
