package places

/** A place the user picked for a ride end. */
sealed interface Place {
    /**
     * Its point and address parts; a station or venue also has its id, type and label (arrival*),
     * which the backend uses in place of the point.
     */
    data class Area(
        val coordinate: geo.Area,
        val coordinateSource: String? = null,
        val postalCode: String? = null,
        val isoCountry: String? = null,
        val arrivalId: String? = null,
        val arrivalType: String? = null,
        val arrivalLabel: String? = null,
    ) : Place
}
