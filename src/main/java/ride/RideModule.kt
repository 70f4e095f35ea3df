/*
 * Holds one shared RideModule, which get returns; the private constructor allows no other.
 */
package ride

class RideModule private constructor() {
    companion object {
        private val instance = RideModule()

        fun get(): RideModule = instance
    }
}
