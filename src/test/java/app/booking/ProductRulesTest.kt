/*
 * Checks product selection and product area markers. The first test starts its own backend, adds a
 * second product and signs in. It then shows that selecting a known product id stores it in the
 * products preferences, while an unknown id leaves the choice as it was. The second test builds
 * two square areas, checks which marker ProductAreaFilterImpl flags as inside the selected area
 * and checks that each marker's center lies in its own area.
 */
package app.booking

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import auth.UserAuthRepository
import backend.BackendServer
import com.dormeria.lib.api.models.ApiArea
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import geo.Area
import geo.BoundingBox
import geofence.GeofenceSpec
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import outcome.Result2
import product.GetSelectedProductAction
import product.SaveSelectedProductAction
import products.GetAllProductsAction
import user.UserToken

@RunWith(AndroidJUnit4::class)
class ProductRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun choosingAProductMakesItTheSelectedOneAndAnUnknownIdChangesNothing() = runBlocking {
        val server = BackendServer.start()
        // The try/finally stops the server even when an assertion fails.
        try {
            server.state.products += mutableMapOf<String, Any?>("id" to "product-2", "name" to "Airport", "user_account_change_allowed" to false)
            val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
            val api = ApiClient.create { userAuthRepository.getAccessToken() }
            val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
            userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
            api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
            val preferences = context.getSharedPreferences("products", Context.MODE_PRIVATE)
            val selected = GetSelectedProductAction(preferences, GetAllProductsAction(api))
            // The use case and the getter share the same preferences, so a selection saved here is
            // what the getter reads back.
            val useCase = ProductSelectionUseCaseImpl(GetAllProductsAction(api), SaveSelectedProductAction(preferences))

            // Before any choice is made, the selected product is product-1.
            assertEquals("product-1", (selected.execute().first() as Result2.Success).value.id)
            useCase.selectProduct("product-2")
            // An unknown id must not overwrite the stored product-2.
            useCase.selectProduct("no-such-product")
            assertEquals("product-2", (selected.execute().first() as Result2.Success).value.id)
        } finally {
            server.stop()
        }
    }

    @Test
    fun eachProductAreaGetsAMarkerInsideItAndOnlyTheSelectedAreasIsMarkedInside() {
        // Builds a closed ring of five longitude/latitude points, a 0.1 degree square whose
        // south-west corner is the given point.
        fun square(lng: Double, lat: Double) =
            ApiArea(coordinates = listOf(listOf(listOf(listOf(lng, lat), listOf(lng + 0.1, lat), listOf(lng + 0.1, lat + 0.1), listOf(lng, lat + 0.1), listOf(lng, lat)))))
        // The bounding box takes corner 0 as the south-west and corner 2 as the north-east,
        // swapping each pair into latitude/longitude order.
        fun product(id: String, areaId: String, area: ApiArea) =
            GeofenceSpec(id, "Product $id", areaId, GeofenceSpec.Shape(area), BoundingBox(Area(area.coordinates[0][0][0][1], area.coordinates[0][0][0][0]), Area(area.coordinates[0][0][2][1], area.coordinates[0][0][2][0])))
        // North covers latitudes 52.5 to 52.6 and south 52.0 to 52.1, so the two areas do not
        // overlap.
        val north = square(13.0, 52.5)
        val south = square(13.0, 52.0)

        val markers = ProductAreaFilterImpl(AreaChecker()).filterProducts(listOf(product("a", "north", north), product("b", "south", south)), "south")

        // The markers keep the input order, and only b, whose area id matches south, is inside.
        assertEquals(listOf(false, true), markers.map { it.isInside })
        assertTrue(AreaChecker()(markers[0].center, listOf(north)))
        assertTrue(AreaChecker()(markers[1].center, listOf(south)))
    }
}
