package app.legs

import com.dormeria.lib.api.models.ApiOfferedSolution

/** Rules on the legs (hops) of an offered solution. */
object LegChecks {
    /** A leg is valid when its kind of travel is one the app knows. */
    fun isValid(leg: ApiOfferedSolution.Hop): Boolean = leg.type != ApiOfferedSolution.Hop.Type.UNSUPPORTED
}
