package app.booking

import com.dormeria.lib.api.models.ApiArea
import geo.Area

/** The point a map centres on for an area. */
interface CenterFinder {
    fun centerOf(apiArea: ApiArea): Area
}
