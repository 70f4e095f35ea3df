/*
 * Given one shared SupportNotifierImpl, the notifier and event source are the same object, so
 * messages the API error handler reports reach event listeners.
 */
package contact.selvatec

import app.api.ItemIndexMatcher

class SupportModule {

    fun createNotifierImpl(): SupportNotifierImpl {
        return SupportNotifierImpl()
    }

    fun createApiErrorHandler(notifier: SupportNotifier): ItemIndexMatcher {
       return ApiErrorHandler(notifier)
    }

    fun provideEventSource(impl: SupportNotifierImpl): SupportEventSource = impl

    fun provideNotifier(impl: SupportNotifierImpl): SupportNotifier = impl
}
