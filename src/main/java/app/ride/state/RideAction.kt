package app.ride.state

/** An action the ride screen's features hand on, for the screen to act upon. */
interface RideAction
