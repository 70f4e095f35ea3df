/*
 * Sealed base of load states such as Loaded and EmptyResult.
 */
package app.loading.result

sealed class LoadResult
