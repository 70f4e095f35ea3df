/*
 * Each instance returns the same constant tag string.
 */
package tagging

class MarketingTagFactory private constructor() {
    fun tag(): String = "Marketing"

    companion object {
        fun create() = MarketingTagFactory()
    }
}
