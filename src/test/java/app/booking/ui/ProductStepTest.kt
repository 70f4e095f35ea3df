/*
 * Drives the product step end to end. ProductSelectionDelegate wraps the fake through
 * ProductForwarder, is inflated into the activity and is bound, and its Compose content then shows
 * the state from `observeSelectionState`. Pressing Select and then Confirm must reach
 * `requestProductSelection` with p2, so the confirmed product passes through both the forwarder
 * and the step.
 */
package app.booking.ui

import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.announcement.ProductDelegate
import app.map.ProductForwarder
import app.map2.RideCreationFragment
import com.dormeria.lib.api.models.ApiArea
import geofence.GeofenceSpec
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProductStepTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private fun product(id: String, name: String) =
        GeofenceSpec(id, name, areaId = null, shape = GeofenceSpec.Shape(ApiArea(coordinates = emptyList())), boundingBox = null)

    @Test
    fun theProductStepShowsTheSelectionAndMakesTheConfirmedProductTheRides() {
        val products = Products(ProductSelectionViewState(product("p2", "Shuttle South"), product("p1", "Shuttle North")))
        val step = ProductSelectionDelegate(ProductForwarder(products))
        // Views are created and bound on the UI thread, and the inflated view is set as the
        // activity's content so its Compose content composes and becomes findable by the rule.
        rule.runOnUiThread {
            val view = LayoutInflater.from(rule.activity).inflate(step.layoutId, null)
            rule.activity.setContentView(view)
            // Only `bind` is called here, not `onViewCreated`.
            step.bind(RideCreationFragment(), view, CompositeDisposable())
        }

        rule.onNodeWithText("Shuttle South").assertExists()
        rule.onNodeWithText("Select").performClick()
        // The same two-tap path as the sheet test: Select opens the confirmation dialog and
        // Confirm accepts it.
        rule.onNodeWithText("Confirm").performClick()

        assertEquals(listOf("p2"), products.requested)
    }

    /**
     * `observeSelectionState` emits the given state once and completes. The other flows are empty
     * and the remaining calls do nothing, so `requested` records the only observable effect.
     */
    private class Products(state: ProductSelectionViewState) : ProductDelegate {
        val requested = mutableListOf<String>()
        override val observeSelectionState: Flow<ProductSelectionViewState> = flowOf(state)
        override fun requestProductSelection(productId: String) { requested += productId }
        override fun dismissSelection() = Unit
        override fun observeSelectedProductJson(): Flow<*> = emptyFlow<Any>()
        override fun selectProduct(productId: String) = Unit
        override fun observeIsSelectingProduct(): Flow<Boolean> = emptyFlow()
        override fun close() = Unit
        override fun observeProductAreaMarkers(): Flow<*> = emptyFlow<Any>()
    }
}
