/*
 * Holds one eagerly created CreditsModule, reachable only through get().
 */
package credits

class CreditsModule private constructor() {
    companion object {
        private val instance = CreditsModule()

        fun get() = instance
    }
}
