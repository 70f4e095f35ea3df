/*
 * Holds one shared instance, reached through get(), with no members.
 */
package products

class ProductModule private constructor() {
    companion object {
        private val instance = ProductModule()

        fun get() = instance
    }
}
