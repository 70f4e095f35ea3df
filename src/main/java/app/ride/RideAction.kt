/*
 * Sealed set of ride screen actions, holding the edit-passengers request.
 */
package app.ride

sealed class RideAction {
    data object EditPassengers : RideAction()
}
