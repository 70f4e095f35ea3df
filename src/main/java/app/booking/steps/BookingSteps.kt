package app.booking.steps

import app.booking.PaymentSelection
import app.booking.RideStateRef

/** The booking of the ready ride is sent: the checkout waits for the ride to be confirmed. */
fun RideStateRef.Checkout.Ride.toBookingPlaced(
    ride: RideStateRef.RideInfo,
    payment: PaymentSelection,
): RideStateRef = RideStateRef.Checkout.Ride.Placed(selection, ride, payment, series)

/** The booking was refused: the ride is ready to be booked again. */
fun RideStateRef.Checkout.Ride.toBookingFailed(
    ride: RideStateRef.RideInfo,
    payment: PaymentSelection,
): RideStateRef = RideStateRef.Checkout.Ride.Ready(selection, ride, payment, series)

fun RideStateRef.Checkout.Ride.toBookingCancelled(
    ride: RideStateRef.RideInfo,
    payment: PaymentSelection,
): RideStateRef = RideStateRef.Checkout.Ride.Cancelled(selection, ride, payment, series)
