/*
 * Implements IncidentProvider by delegation: incidents() returns fetchIncidents(), so implementers
 * write only that method.
 */
package app.incidents

import incidents.IncidentProvider
import io.reactivex.rxjava3.core.Maybe
import notification.AppNotification

internal interface IncidentSource : IncidentProvider {
    fun fetchIncidents(): Maybe<List<AppNotification>>

    override fun incidents(): Maybe<List<AppNotification>> = fetchIncidents()
}
