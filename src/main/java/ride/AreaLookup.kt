package ride

import geo.Area

/** Where the ride creation goes back to choosing, from a step past the choice; the points picked on the map. */
object AreaLookup {
    /** The choosing step of [step]: the step itself while the product (or its time) is chosen, before a route, else null. */
    fun findSelectionContent(step: ProductSelectionContent): ProductSelectionContent? = when (step) {
        is ProductSelectionContent.Initial -> step
        else -> null
    }

    /** The products step for [step]: the products load anew, with the announcements of the one chosen. */
    fun defaultSelectionContent(step: ProductSelectionContent): ProductSelectionContent = ProductSelectionContent.Loading

    /** The pickup point picked so far in [step]; null before one is picked. */
    fun departureArea(step: ProductSelectionContent.Departure): Area? = step.departure.location?.coordinate

    /** The drop-off point picked so far in [step]; null before one is picked. */
    fun arrivalArea(step: ProductSelectionContent.Arrival): Area? = step.arrivalLocation.location?.coordinate
}
