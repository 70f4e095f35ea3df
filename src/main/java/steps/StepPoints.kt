package steps

import ride.ProductSelectionContent
import ride.RoutePoint

/** The pickup point of the step's route; null while the step has no route. */
fun ProductSelectionContent.pickupLocation(): RoutePoint? = route?.pickup

/** The target point of the step's route; null while the step has no route. */
fun ProductSelectionContent.targetLocation(): RoutePoint? = route?.target
