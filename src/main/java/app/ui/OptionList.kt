package app.ui

import app.R
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import options.Option

/** The ride options a form shows, in order. */
typealias OptionList = ImmutableList<Option>

fun <T> List<T>.toOptionList(): ImmutableList<T> = toImmutableList()

/** The icons of the ride-options form's rows. */
object Action {
    val origin: Int = R.drawable.ic_pickup
    val destination: Int = R.drawable.ic_dropoff
    val passenger: Int = R.drawable.ic_account_section
    val time: Int = R.drawable.ic_clock
    val chevron: Int = R.drawable.ic_arrow
}

/** The time row's icon while a ride series is planned. */
object TicketActions {
    val timeSelected: Int = R.drawable.ic_ride_series
}
