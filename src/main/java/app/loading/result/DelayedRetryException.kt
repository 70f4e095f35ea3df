package app.loading.result

import api.ApiOutcomes

/**
 * customError defaults to null; extends Throwable directly rather than Exception.
 */
data class DelayedRetryException(val customError: ApiOutcomes? = null) : Throwable()
