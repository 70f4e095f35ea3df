/*
 * Private extension helpers that narrow ride events to ready product-selection content and derive
 * booking times and UTC day timestamps from it.
 */
package app.announcement

import app.di2.ClockSource
import bookingtime.BookingProduct
import io.reactivex.rxjava3.core.Observable
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Optional
import location.Locatable
import ride.ProductSelectionContent
import ride.RideEvent
import ride.RideEvent.ActiveRideState
import timeselection.find

/**
 * Places the resolved booking date-time in the configured zone, then passes it with the config and
 * clock to find, which yields an Optional.
 */
private fun ProductSelectionContent.Ready.resolveTime(clock: ClockSource): Optional<ZonedDateTime> = resolveBookingTime().dateTime.atZone(config.zone).find(config, clock)

/**
 * A ScheduledTime held as the location's value wins; any other value, null included, falls back to
 * config.defaultTime.
 */
private fun ProductSelectionContent.Ready.resolveBookingTime(): BookingProduct.ScheduledTime = (location.value as? BookingProduct.ScheduledTime) ?: config.defaultTime

/**
 * Keeps only active ride states whose content is Ready.
 */
private fun Observable<RideEvent>.selectStates(): Observable<ProductSelectionContent.Ready> = ofType<ActiveRideState>()
    .map { state -> state.content }
    .ofType<ProductSelectionContent.Ready>()

/**
 * Only states whose location is Locatable.Located pass.
 */
private fun Observable<ProductSelectionContent.Ready>.filterPreBookableStates(): Observable<ProductSelectionContent.Ready> = filter { it.location is Locatable.Located }

/**
 * Uses midnight UTC, so 1970-01-02 gives 86400000.
 */
private fun LocalDate.toEpochMillis(): Long = atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

private fun List<LocalDate>.toEpochMillis(): List<Long> = map(LocalDate::toEpochMillis)
