/*
 * Names plural resource ids; each needs a count when resolved.
 */
package app.di3

object QuantityStrings {
    val CONNECTIONS: Int = R.plurals.connections
    val TRANSFERS: Int = R.plurals.transfers
    val PASSENGERS: Int = R.plurals.ride_options_passengers
}
