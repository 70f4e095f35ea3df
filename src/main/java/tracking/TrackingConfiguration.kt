/*
 * Exposes the tracking state as an RxJava stream to observe.
 */
package tracking

import io.reactivex.rxjava3.core.Observable

interface TrackingConfiguration {
    fun observeTrackingState(): Observable<TrackingState>
}
