/*
 * Holds providers of the date and time-range formatters and hands out one of each on request. It
 * is also its own Dagger Factory, so get returns this same instance.
 */
package formatting

import app.di2.DateFormatter
import app.di2.RangeFormatter
import dagger.internal.Factory
import dagger.internal.Provider

/** The date formatter and the time-range formatter, given together. */
class FormatterCombiner private constructor(
    private val dateFormatter: Provider<DateFormatter>,
    private val rangeFormatter: Provider<RangeFormatter>,
) : Factory<FormatterCombiner> {
    override fun get() = this

    /**
     * Asks the provider on every call, so whether the same formatter comes back depends on that
     * provider.
     */
    fun dateFormatter(): DateFormatter = dateFormatter.get()

    fun rangeFormatter(): RangeFormatter = rangeFormatter.get()

    companion object {
        @JvmStatic
        fun create(dateFormatter: Provider<DateFormatter>, rangeFormatter: Provider<RangeFormatter>) = FormatterCombiner(dateFormatter, rangeFormatter)
    }
}
