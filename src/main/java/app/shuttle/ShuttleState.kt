/*
 * Shuttle state hierarchy. Its vehicle info holds make, model, colour, plate and extra text, each
 * optional.
 */
package app.shuttle

sealed class ShuttleState {
    sealed class Info : ShuttleState() {
        data class Vehicle(
            val make: String?,
            val model: String?,
            val color: String?,
            val licensePlate: String?,
            val additionalInfo: String?,
        ) : Info()
    }
}
