package ride

/** Which ride the ride screen shows: one still to come or under way, or a past one. */
enum class RideFilterType {
    Active,
    Historical,
}
