package rides

/** Where a booked ride stands, as the backend's ride "state" says. */
enum class RideState(val apiValue: String) {
    DRAFT("draft"),
    SEARCHING("searching"),
    SCHEDULED("scheduled"),
    ACCEPTED("accepted"),
    APPROACHING("approaching"),
    ARRIVED("arrived"),
    PICKED_UP("picked_up"),
    COMPLETED("completed"),
    CANCELLED("cancelled"),
    UNKNOWN("");

    companion object {
        fun of(apiValue: String?): RideState = entries.firstOrNull { it.apiValue == apiValue } ?: UNKNOWN
    }
}
