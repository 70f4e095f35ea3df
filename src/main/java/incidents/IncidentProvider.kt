/*
 * Supplies incident notifications as a Maybe, which may complete without emitting any list.
 */
package incidents

import io.reactivex.rxjava3.core.Maybe
import notification.AppNotification

interface IncidentProvider {
    fun incidents(): Maybe<List<AppNotification>>
}
