package rides

/** Which of the user's booked rides a list shows. */
enum class RideFilterType(val apiValue: String) {
    ACTIVE("upcoming"),
    PAST("past"),
    FAILED_PAYMENTS("failed_payments"),
}
