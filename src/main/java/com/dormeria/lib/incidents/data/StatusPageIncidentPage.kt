/*
 * Moshi models of a page of status incidents. Each incident lists its components and its updates,
 * and each update carries a body, a creation instant and the components it affects. The lists are
 * non-null with no default, so a missing list fails parsing.
 */
package com.dormeria.lib.incidents.data

import com.squareup.moshi.Json
import java.time.Instant

data class StatusPageIncidentPage(
    val incidents: List<StatusPageIncident>,
)

data class StatusPageIncident(
    val id: String,
    val name: String,
    val components: List<Component>,
    @Json(name = "incident_updates") val incidentUpdates: List<StatusPageIncidentUpdate>,
) {
    data class Component(val id: String, val name: String, val status: String)
}

data class StatusPageIncidentUpdate(
    val id: String,
    val body: String,
    @Json(name = "created_at") val createdAt: Instant,
    @Json(name = "affected_components") val affectedComponents: List<AffectedComponent>,
) {
    data class AffectedComponent(val code: String, val name: String)
}
