/*
 * Exposes in-app notifications as a stream of whole lists.
 */
package notification

import io.reactivex.rxjava3.core.Observable

interface NotificationProvider {
    fun notifications(): Observable<List<AppNotification>>
}
