package app.loading.result

/**
 * delayEach uses this to keep only the delay from each pair.
 */
internal object DelayPassThrough {
    /**
     * Helps zip and map an incrementing delay as the second value
     *
     * @param item first value, never used
     * @return delay retrieved from the incrementing delays iterable
     */
    fun selectDelay(item: Any, delay: Long) = delay
}
