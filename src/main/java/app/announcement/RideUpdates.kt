package app.announcement

import de.halfbit.knot3.Effect
import knot.ChangeBuilder
import knot.reduce
import ride.RideEvent
import ride.RideModel
import kotlin.reflect.KClass

/** Registers [updateModel] as the reducer of the changes of type [action]. */
internal fun <C : Any> ChangeBuilder<RideEvent, Any, Any>.c(
    action: KClass<C>,
    updateModel: RideEvent.(C) -> Effect<RideEvent, Any>,
) = reduce(action, updateModel)

/** The ride being created no longer fits the backend's [ride]: its step starts over. */
data class RideReplaced(val ride: RideModel)

object UpdateEffect {
    fun create(action: RideUpdateFeature.RideAction.UpdateRide): Any = RideReplaced(action.rideData)
}
