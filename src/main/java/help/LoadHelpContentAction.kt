/*
 * Loads help content from the API and maps the response into HelpContent, where a missing FAQ or
 * website URL becomes an empty string. API, HTTP and network failures are each logged with their
 * own logger and yield an empty HelpContent. On those paths the loader returns content instead of
 * an error.
 */
package help

import app.api.CombinedApi
import app.api.handle
import logging.logConnectivityError
import logging.logUnexpectedError
import app.api.logApiError

class LoadHelpContentAction(private val iokiService: CombinedApi) : RegistrationChange {
    override suspend fun invoke(): HelpContent = iokiService.getSupportInfo().handle(
        onSuccess = { response ->
            HelpContent(
                text = response.text,
                email = response.email,
                phone = response.phone,
                sms = response.sms,
                number = response.number,
                link = response.link,
                primaryUrl = response.faqUrl.orEmpty(),
                secondaryUrl = response.websiteUrl.orEmpty(),
            )
        },
        onError = { logApiError(this, it) { "error while loading the help content" }; HelpContent() },
        onHttpError = { logUnexpectedError(this, it.throwable); HelpContent() },
        onNetworkError = { logConnectivityError(this, it.throwable); HelpContent() },
    )
}
