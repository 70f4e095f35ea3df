/*
 * Maps host state into station display data and offers a relay helper that dispatches station
 * clicks to StationClickFeature.
 */
package app.ride

import app.di.core.ReceiptFormatters as HostState
import com.jakewharton.rxrelay3.Relay
import io.reactivex.rxjava3.core.Observable
import text.UiText
import app.util3.flatMapMaybeNullable

/**
 * Hosts that are not a StationSummary map to null and are skipped. The third value is true only
 * for primary summaries that Clock reports open at the host's now.
 */
internal fun Observable<HostState>.mapToOfferTriples() =
    flatMapMaybeNullable {
        when (val host = it.host) {
            is StationSummary -> Triple(
                first = host.station,
                second = UiText.from(host.kind),
                third = host.isPrimary && Clock.isOpenAt(host.station.openingHours, it.now, host.metadata),
            )

            else -> null
        }
    }

fun Relay<Any>.selectStation(stationId: String) {
    accept(StationClickFeature.StationAction.StationClicked(stationId))
}
