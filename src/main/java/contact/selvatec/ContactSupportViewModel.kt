/*
 * Turns each support message into a SupportInfo. For every message it fetches the provider's
 * support email, and yields ProviderEmail on Success or GenericError for any other result.
 */
package contact.selvatec

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import support.email.SupportEmailRepository

/** Each provider error reported by [ApiErrorHandler] becomes the support dialog to show. */
class ContactSupportViewModel(
    private val eventSource: SupportEventSource,
    private val supportEmailRepository: SupportEmailRepository,
) : ViewModel() {

    /**
     * Flow.map is cold: each collector runs its own collection of the events, with one email fetch
     * per event, in order.
     */
    val supportInfo: Flow<SupportInfo> = eventSource.events.map { message ->
        when (val result = supportEmailRepository.fetchSupportEmail()) {
            is SupportEmailRepository.SupportEmailResult.Success -> SupportInfo.ProviderEmail(message, result.email)
            else -> SupportInfo.GenericError(message)
        }
    }
}
