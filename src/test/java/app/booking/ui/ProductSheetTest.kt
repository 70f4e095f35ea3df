/*
 * A Compose test of the product sheet's `Content`. The view state's first product, "Shuttle South"
 * (p2), is shown, and pressing Select only opens a "Change product?" dialog without calling the
 * callback. Pressing Confirm in that dialog passes p2's id to the callback exactly once.
 */
package app.booking.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dormeria.lib.api.models.ApiArea
import geofence.GeofenceSpec
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProductSheetTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Only the id and name matter here. The shape is an empty area, and there is no area id or
     * bounding box.
     */
    private fun product(id: String, name: String) =
        GeofenceSpec(id, name, areaId = null, shape = GeofenceSpec.Shape(ApiArea(coordinates = emptyList())), boundingBox = null)

    @Test
    fun replacingTheCurrentProductIsConfirmedInADialogFirst() {
        val confirmed = mutableListOf<String>()
        rule.setContent {
            Content(ProductSelectionViewState(product("p2", "Shuttle South"), product("p1", "Shuttle North")), { confirmed += it }, {})
        }

        rule.onNodeWithText("Shuttle South").assertExists()
        rule.onNodeWithText("Select").performClick()
        rule.onNodeWithText("Change product?").assertExists()
        assertEquals(emptyList<String>(), confirmed)

        rule.onNodeWithText("Confirm").performClick()
        assertEquals(listOf("p2"), confirmed)
    }
}
