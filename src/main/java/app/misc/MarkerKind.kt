package app.misc

/** What kind of place a map marker shows, as the text that names it. */
object MarkerKind {
    val STATION: Int = app.R.string.marker_kind_station
}
