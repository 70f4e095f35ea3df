package app.loading.result

import api.ApiOutcomes

/**
 * reason defaults to null; extends Throwable directly rather than Exception.
 */
data class DelayedRetryException(val reason: ApiOutcomes? = null) : Throwable()
