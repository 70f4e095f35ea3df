/*
 * Suspends until the Single emits its FetchResult; errors are rethrown.
 */
package app.async

import app.payment2.FetchResult
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.await

/**
 * Cancelling the coroutine disposes the Single's subscription.
 */
suspend fun Single<FetchResult>.toFetchResult(): FetchResult = await()
