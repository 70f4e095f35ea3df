/*
 * A stateless singleton case of LoadResult carrying no data.
 */
package app.loading.result

object EmptyResult : LoadResult()
