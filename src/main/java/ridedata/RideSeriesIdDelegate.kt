/*
 * Holds one shared instance, which get returns; no other can be made.
 */
package ridedata

class RideSeriesIdDelegate private constructor() {
    companion object {
        private val instance = RideSeriesIdDelegate()

        fun get() = instance
    }
}
