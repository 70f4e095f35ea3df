/*
 * Finished load carrying the block's result, which may be null.
 */
package app.loading.result

data class Loaded(val value: Any?) : LoadResult()
