/*
 * Abstract base type for whatever a Fetcher's fetch returns.
 */
package app.image

abstract class FetchResult
