/*
 * Gathers resource IDs of mixed kinds in one object. adult, luggage, public_transport_ticket and
 * wheelchair are string resources. endMarkerText, primary, startMarkerText and surface are colors.
 * Every other entry is a drawable. Each value must go only to the lookup matching its kind, such
 * as getString for the string entries and a color lookup for the color entries.
 */
package icons

object ColorRes {
    val adult: Int = R.string.adult
    val arrivalIcon: Int = R.drawable.arrival_icon
    val bannerIcon: Int = R.drawable.banner_icon
    val cards: Int = R.drawable.cards
    val creditCardIcon: Int = R.drawable.credit_card_icon
    val departureIcon: Int = R.drawable.departure_icon
    val details: Int = R.drawable.details
    val endMarkerText: Int = R.color.end_marker_text
    val favorite: Int = R.drawable.favorite
    val firstActionIcon: Int = R.drawable.first_action_icon
    val footerImage: Int = R.drawable.footer_image
    val ic_arrival: Int = R.drawable.ic_arrival
    val ic_departure: Int = R.drawable.ic_departure
    val icDelete: Int = R.drawable.ic_delete
    val icInfo: Int = R.drawable.ic_info
    val icMore: Int = R.drawable.ic_more
    val leadingIcon: Int = R.drawable.leading_icon
    val luggage: Int = R.string.luggage
    val openUrl: Int = R.drawable.open_url
    val place: Int = R.drawable.place
    val primary: Int = R.color.primary
    val public_transport_ticket: Int = R.string.public_transport_ticket
    val secondActionIcon: Int = R.drawable.second_action_icon
    val selectedLocationMarker: Int = R.drawable.selected_location_marker
    val startMarkerText: Int = R.color.start_marker_text
    val surface: Int = R.color.surface
    val ticket: Int = R.drawable.ticket
    val wheelchair: Int = R.string.wheelchair
}
