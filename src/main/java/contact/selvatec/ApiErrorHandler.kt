package contact.selvatec

import app.api.ItemIndexMatcher
import com.dormeria.lib.api.models.ApiErrorBody

class ApiErrorHandler(private val notifier: SupportNotifier) : ItemIndexMatcher {

    /**
     * Here index is compared as the HTTP status; true means the error was reported.
     */
    override fun hasItemAt(apiErrors: List<ApiErrorBody.ApiError>, index: Int): Boolean {
        val apiError = ApiErrorExtractor.extract(apiErrors)
        // Only a 422 status with an extracted API error is passed on to the notifier
        return if (index == 422 && apiError != null) {
            notifier.report(apiError.message)
            true
        } else false
    }
}
