/*
 * Pulls the text out of ticket text items in a stream, and pushes shuttle clicks into a relay.
 */
package app.ride

import com.jakewharton.rxrelay3.Relay
import io.reactivex.rxjava3.core.Observable

internal fun Observable<Any>.textStream() = this
    .ofType(TicketText::class.java)
    .map { it.text }

fun Relay<Any>.sendShuttleClicked() = accept(ShuttleClickFeature.Action.ShuttleClicked)
