package style

/**
 * The marker icon shown for a picked area.
 */
enum class NotificationColors {
    OUTSIDE_AREA,
    POINT,
    DEFAULT,
}
