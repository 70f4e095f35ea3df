/*
 * Turns ride bookings and ride series bookings into list items for the bookings screen, formatting
 * addresses, times, payment text and status labels. toListItem and toSeriesItem copy ids and flags
 * across unchanged and call private extension helpers for each text field. Each time helper picks
 * the first origin time and falls back to the first destination time, then formats it in the
 * booking product's time zone. When both lists are empty, the helper logs a warning and returns
 * empty text. Payment text depends on the PaymentResult variant, and fares go through the money
 * formatter.
 */
package app.bookings

import address.format.AddressFormatter
import app.di2.DateFormatter
import app.di2.DateFormatter.DateFormatStyle
import app.payment2.FormatPaymentMethodAction
import app.payment2.MoneyFormatter
import app.money.Money as Cursor
import com.dormeria.lib.api.models.ApiFareResponse
import com.dormeria.lib.api.models.PaymentResult
import logging.LogLevel
import logging.Logger
import payment.toPaymentMethod
import options.OptionIcon
import rides.RideFilterType
import rides.RideState
import strings.StringRes
import text.UiText

class RideBookingItemMapper(
    private val timeFormatter: DateFormatter,
    private val addressFormatter: AddressFormatter,
    private val formatPaymentMethodAction: FormatPaymentMethodAction,
    private val formatMoneyAction: MoneyFormatter,
) : RideItemMapper {

    /**
     * Past and active bookings map the same way, and the fare-details flag is true whenever a fare
     * is present. A booking with neither origin nor destination times is logged twice here, once
     * by startTime and once by monthYearLabel.
     */
    override fun toListItem(rideBooking: RideBooking, rideFilterType: RideFilterType): BookingListItem.Ride {
        return when (rideFilterType) {
            RideFilterType.PAST, RideFilterType.ACTIVE -> {
                BookingListItem.Ride(
                    rideBookingId = rideBooking.id,
                    state = rideBooking.flags,
                    startTime = rideBooking.startTime(),
                    startLocation = addressFormatter.format(rideBooking.origin),
                    destinationLocation = addressFormatter.format(rideBooking.destination),
                    payment = rideBooking.paymentLabel(),
                    showFareDetails = rideBooking.fare != null,
                    shared = rideBooking.cancellationLabel(),
                    monthYear = rideBooking.monthYearLabel(),
                )
            }
            // This mapper does not handle failed-payment bookings: error() throws
            // IllegalStateException, so callers must filter them out first.
            RideFilterType.FAILED_PAYMENTS -> error("$rideFilterType should not be used here!")
        }
    }

    override fun toSeriesItem(rideSeriesBooking: RideSeriesBooking): BookingListItem.RideSeries {
        return BookingListItem.RideSeries(
            bookingId = rideSeriesBooking.id,
            monthYear = rideSeriesBooking.seriesTime(),
            startLocation = addressFormatter.format(rideSeriesBooking.origin),
            destinationLocation = addressFormatter.format(rideSeriesBooking.destination),
            numberOfRides = rideSeriesBooking.countLabel(),
            rideState = rideSeriesBooking.flags,
        )
    }

    /**
     * Example: with empty origin times and destination times [t1, t2], the result is t1, formatted
     * with the day-and-short-time style in product.timeZone.
     */
    private fun RideBooking.startTime(): UiText {
        val startInstant = origin.times.firstOrNull()
            ?: destination.times.firstOrNull()
        return when (startInstant) {
            null -> {
                logMissingTimes(rideBooking = this)
                UiText.EMPTY
            }
            else -> UiText.fromString(
                timeFormatter.formatInstant(
                    startInstant,
                    product.timeZone,
                    DateFormatStyle.DAY_SHORT_TIME,
                ).toString(),
            )
        }
    }

    private fun RideSeriesBooking.seriesTime(): UiText {
        val startInstant = origin.times.firstOrNull()
            ?: destination.times.firstOrNull()
        return when (startInstant) {
            null -> {
                logMissingSeriesTimes(rideSeriesBooking = this)
                UiText.EMPTY
            }
            else -> {
                val startDate = timeFormatter.formatInstant(
                    startInstant,
                    product.timeZone,
                    DateFormatStyle.DAY_MONTH,
                ).toString()
                // The end date comes from the largest value in dates, not from the origin or
                // destination times.
                val endDate = timeFormatter.formatDate(
                    dates.max(),
                    product.timeZone,
                    DateFormatStyle.DAY_MONTH,
                ).toString()
                // The range resource receives the start date, the end date and the start instant's
                // time of day, in that order, all in product.timeZone.
                UiText.fromResource(
                    OptionIcon.seriesDateRange,
                    startDate,
                    endDate,
                    timeFormatter.formatInstant(
                        startInstant,
                        product.timeZone,
                        DateFormatStyle.TIME,
                    ).toString(),
                )
            }
        }
    }

    /**
     * None gives no label (null), and the two message variants give fixed strings. Calculated
     * shows only the fare, while Charged combines the fare with the payment method.
     */
    private fun RideBooking.paymentLabel(): UiText? {
        return when (val result = payment) {
            PaymentResult.None -> null
            PaymentResult.CustomMessage -> UiText.fromResource(StringRes.paymentCustomMessage)
            PaymentResult.NotCharged -> UiText.fromResource(StringRes.paymentNotCharged)
            is PaymentResult.Calculated -> formatFareLabel(formatMoneyAction, result.price, result.currency, result.priceType)
            is PaymentResult.Charged -> {
                val calculatedResult = formatFareLabel(formatMoneyAction, result.price, result.currency, result.priceType)
                // If the raw method cannot be converted, the method part becomes an empty string
                // and the label is still built.
                val paymentMethod = result.paymentMethod.toPaymentMethod()
                    ?.let { formatPaymentMethodAction.format(it) }
                    .orEmpty()
                UiText.fromResource(StringRes.paidWith, calculatedResult, paymentMethod)
            }
        }
    }

    private fun RideSeriesBooking.countLabel(): UiText {
        // The count is one more than the number of entries in dates, so three dates give 4.
        return UiText.fromResource(OptionIcon.seriesRideCount, dates.size + 1)
    }

    private fun formatFareLabel(
        moneyFormatter: MoneyFormatter,
        amount: Int,
        currency: String,
        type: ApiFareResponse.PriceType,
    ): UiText {
        // Only ESTIMATE fares get isPrefix = true; every other price type is formatted without it.
        // The amount is passed through unchanged, wrapped with its currency code.
        return moneyFormatter.format(
            moneyInMinorUnits = Cursor(amount, currency),
            isPrefix = type == ApiFareResponse.PriceType.ESTIMATE,
        )
    }

    private fun RideBooking.cancellationLabel(): UiText? {
        // The shared check comes first, so a ride that is both shared and cancelled shows the
        // shared label. A ride that is neither gives null.
        if (isShared) return UiText.fromResource(OptionIcon.sharedRide) // shared
        if (state == RideState.CANCELLED) return UiText.fromResource(OptionIcon.cancelled) // cancelled
        return null
    }

    /**
     * Uses the same origin-then-destination fallback as startTime, but formats the month and year.
     */
    private fun RideBooking.monthYearLabel(): UiText {
        val startInstant = origin.times.firstOrNull()
            ?: destination.times.firstOrNull()
        return when (startInstant) {
            null -> {
                logMissingTimes(rideBooking = this)
                UiText.EMPTY
            }
            else -> UiText.fromString(
                timeFormatter.formatInstant(
                    startInstant,
                    product.timeZone,
                    DateFormatStyle.MONTH_YEAR,
                ).toString(),
            )
        }
    }

    private fun logMissingTimes(rideBooking: RideBooking) {
        // The isLoggable check skips building the message string when WARN logging is off. The
        // message carries id, state, origin and destination for diagnosis.
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(
                tag = rideBooking,
                message = "Origin time as well as destination time is empty for ride booking." +
                    "id=${rideBooking.id} " +
                    "state=${rideBooking.state}, " +
                    "origin=${rideBooking.origin}, " +
                    "destination=${rideBooking.destination}",
                throwable = null,
            )
        }
    }

    /**
     * Works like logMissingTimes, except the message omits state.
     */
    private fun logMissingSeriesTimes(rideSeriesBooking: RideSeriesBooking) {
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(
                tag = rideSeriesBooking,
                message = "Origin time as well as destination time is empty for ride series booking." +
                    "id=${rideSeriesBooking.id} " +
                    "origin=${rideSeriesBooking.origin}, " +
                    "destination=${rideSeriesBooking.destination}",
                throwable = null,
            )
        }
    }
}
