/*
 * Turns a status page incident listing into app notifications for one component, identified by
 * componentId. The service response is unwrapped into incidents, each incident is reduced to its
 * newest update that names the component, and that update becomes a notification typed by the
 * component's status. An unsuccessful or bodiless response becomes an empty list, which then
 * completes the Maybe without a value. Any error in the chain is logged as a warning and also ends
 * in an empty completion, so callers never receive an error.
 */
package app.incidents

import com.dormeria.lib.incidents.data.StatusPageIncident
import com.dormeria.lib.incidents.data.StatusPageIncidentPage
import com.dormeria.lib.incidents.data.StatusPageIncidentUpdate
import io.reactivex.rxjava3.core.Maybe as j_2
import logging.LogLevel
import logging.Logger
import notification.AppNotification
import statuspage.AppComponent
import statuspage.StatusPageService
import text.UiText
import retrofit2.Response as x_2

internal class IncidentStatusSource(
    private val componentId: String,
    private val service: StatusPageService,
) : IncidentSource {
    override fun fetchIncidents(): j_2<List<AppNotification>> = service
        .fetchIncidentPage()
        .map(::extractIncidentPage)
        .flatMapMaybe(::buildIncidentSummaries)
        .doOnError(::logCheckFailure)
        .onErrorComplete()

    private fun extractIncidentPage(
        response: x_2<StatusPageIncidentPage>,
    ): List<StatusPageIncident> {
        val incidentPage: StatusPageIncidentPage? = response.body()
        // Both a successful status and a non-null body are required; otherwise the failure is
        // logged and an empty list is returned.
        return if (response.isSuccessful() && incidentPage != null) {
            incidentPage.incidents
        } else {
            if (Logger.isEnabled(LogLevel.ERROR)) {
                Logger.error(
                    this@IncidentStatusSource,
                    message = "Can't get incidentPage from StatusPage IO correctly. " +
                        "There is an error somewhere. Or maybe StatusPage.io down?! " +
                        "Notifications won't be received until it's fixed. " +
                        "(${response.code()})" +
                        ": ${response.errorBody()?.string()}",
                    throwable = null,
                )
            }
            emptyList()
        }
    }

    private fun buildIncidentSummaries(
        incidents: List<StatusPageIncident>,
    ): j_2<List<AppNotification>> =
        if (incidents.isEmpty()) {
            // An empty Maybe signals "nothing to show" by completing without emitting a list.
            j_2.empty()
        } else {
            j_2.just(
                incidents.mapNotNull { incident ->
                    val latestUpdate = findLatestUpdateForComponent(incident)
                    // Incidents with no update naming componentId are dropped, so three incidents
                    // with one match yield a one-item list, and no matches yield an empty list.
                    latestUpdate?.let { update -> update.toIncidentItem(incident) }
                },
            )
        }

    /**
     * Sorting by createdAt, newest first, then taking the first match gives the newest update
     * affecting the component; updates with equal timestamps keep their original order.
     */
    private fun findLatestUpdateForComponent(
        incident: StatusPageIncident,
    ): StatusPageIncidentUpdate? = incident.incidentUpdates
        .sortedByDescending { it.createdAt }
        .firstOrNull { update ->
            update.affectedComponents.any { it.code == componentId }
        }

    private fun logCheckFailure(error: Throwable) {
        if (Logger.isEnabled(LogLevel.WARN)) {
            Logger.warn(
                this@IncidentStatusSource,
                message = "Status Page IO check failed: ${error.message}",
                throwable = null,
            )
        }
    }

    private fun StatusPageIncidentUpdate.toIncidentItem(
        incident: StatusPageIncident,
    ): AppNotification {
        // first throws if the incident's components lack componentId; the exception reaches
        // logCheckFailure and the chain completes empty.
        val component = incident.components.first { it.id == componentId }

        // The notification id is the update's id, not the incident's.
        return AppNotification(
            id = id,
            type = AppComponent.toNotificationType(component.status),
            title = UiText.from(incident.name),
            message = UiText.from(body),
            isPersistent = false,
            action = null,
        )
    }
}
