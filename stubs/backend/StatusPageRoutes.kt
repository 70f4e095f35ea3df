// Stand-in for the StatusPage.io API of the service-status page (`/api/v2/incidents/unresolved.json`):
// a second BackendServer on 127.0.0.1 whose address the app reads from the setting
// statuspage.StatusPageService.BASE_URL_PROPERTY.
package backend

import java.util.WeakHashMap

private val incidentLists = WeakHashMap<BackendServer.State, MutableList<MutableMap<String, Any?>>>()

/** The unresolved incidents the status page answers (StatusPage.io's incident JSON). */
val BackendServer.State.incidents: MutableList<MutableMap<String, Any?>>
    get() = synchronized(incidentLists) { incidentLists.getOrPut(this) { mutableListOf() } }

fun BackendServer.statusPageRoutes(): BackendServer = this
    .route("GET", "/api/v2/incidents/unresolved.json") {
        BackendServer.Reply(200, mapOf("page" to mapOf("id" to "status"), "incidents" to incidents.filter { it["status"] != "resolved" }))
    }

object StatusPageServer {
    const val BASE_URL_PROPERTY = "app.statuspage.baseUrl"

    /** Starts a status page and points the app's status-page setting at it. */
    fun start(port: Int = 0): BackendServer = BackendServer(port).statusPageRoutes().start().also {
        System.setProperty(BASE_URL_PROPERTY, it.baseUrl)
    }
}
