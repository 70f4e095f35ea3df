/*
 * Combines four delegate interfaces into one object through Kotlin class delegation, with each
 * member forwarding to the matching constructor argument, so callers needing all four take one
 * instance while behavior stays in the wrapped delegates.
 */
package app.map

import app.announcement.CancelRideDelegate
import app.booking.BookingDelegate
import app.booking.BookingItineraryDelegate
import app.booking.PaymentSelectionDelegate

class CompositeBookingDelegate(
    private val bookingDelegate: BookingDelegate,
    private val paymentSelectionDelegate: PaymentSelectionDelegate,
    private val bookingItineraryDelegate: BookingItineraryDelegate,
    private val cancelRideDelegate: CancelRideDelegate,
) : BookingDelegate by bookingDelegate,
    PaymentSelectionDelegate by paymentSelectionDelegate,
    BookingItineraryDelegate by bookingItineraryDelegate,
    CancelRideDelegate by cancelRideDelegate
