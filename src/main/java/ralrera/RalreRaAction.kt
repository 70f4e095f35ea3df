/*
 * Side effects the reducer emits: fetch schedules for a ride, or show an error.
 */
package ralrera

import text.UiText

internal sealed class RalreRaAction {
    data class FetchSchedules(
        val rideId: String,
        val schedulesUrl: String,
    ) : RalreRaAction()

    data class DisplayError(
        val message: UiText,
    ) : RalreRaAction()
}
