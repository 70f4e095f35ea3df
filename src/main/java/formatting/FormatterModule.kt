/*
 * A single shared, empty instance, reachable only through get.
 */
package formatting

class FormatterModule private constructor() {
    companion object {
        private val instance = FormatterModule()

        fun get() = instance
    }
}
