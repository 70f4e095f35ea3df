/*
 * Global access point for the support event source and API error handler.
 */
package contact.selvatec

interface ComponentHolder {

    companion object {
        lateinit var instance: ComponentHolder
    }

    val eventSource: SupportEventSource

    val apiErrorHandler: app.api.ItemIndexMatcher
}
