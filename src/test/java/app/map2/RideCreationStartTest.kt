/*
 * Drives the ride-creation screen end to end under Robolectric against the in-process backend of
 * BackendTest. Each test signs in, shapes the first product and other backend state, then launches
 * MainActivity. It works through the bottom sheet, map, Compose nodes and dialogs, and finally
 * checks the rides, payment methods and states the backend holds. The private helpers mirror the
 * booking flow in order: pickRouteToZoo taps the booking type and calls pick for the pickup and
 * then the drop-off, continueWithOptions creates the ride, and chooseOffer opens its checkout.
 * Backend state and AppGraph overrides outlive a test, so forget removes the entries its comment
 * lists.
 */
package app.map2

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.shawnlin.numberpicker.NumberPicker
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.permission.rationale.PermissionRationaleFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.di3.StringResources
import backend.providerPaymentMethods
import backend.bookingPaymentConfirmed
import backend.rides
import backend.stations
import com.google.android.gms.maps.model.CameraPosition
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import graph.AppGraph
import java.util.Locale
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.dormeria.ui.screens.main.MainActivity
import com.google.android.gms.maps.GoogleMap
import drawer.DrawerRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openBookedRides
import testing.serviceArea
import testing.settle
import testing.signIn
import testing.texts
import testing.waitUntil

/**
 * The h1000dp qualifier gives a tall screen, so the bottom sheet and its views can be laid out
 * fully.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class RideCreationStartTest : BackendTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Two stops whose names start differently, so a two-letter query in the location search
     * matches exactly one of them.
     */
    private val stops = listOf(Place("p1", "Central Station", "Europaplatz 1", LatLng(52.525, 13.369), null), Place("p2", "Zoo", "Hardenbergplatz 8", LatLng(52.507, 13.332), null))

    /**
     * Places client set into AppGraph by the tests that search locations; it answers at once with
     * finished tasks.
     */
    private val places = object : PlacesClient {
        // Predictions are the stops whose names start with the typed query, each built with the
        // query and no match ranges.
        override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
            Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(stops.filter { it.name!!.startsWith(request.query) }
                .map { AutocompletePrediction(it.id!!, it.name!!, it.address!!, emptyList(), request.query) }))

        // single() throws unless exactly one stop has the requested place id.
        override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
            Tasks.forResult(FetchPlaceResponse.newInstance(stops.single { it.id == request.placeId }))
    }

    /** Each test starts without the places, the geocoder, the rides, the stations, the unpaid rides, the payment methods, the fare, the announcements, the second product and the referral programme of the one before. */
    @After
    fun forget() {
        AppGraph.placesClient = null
        AppGraph.geocoder = null
        server.state.rides.clear()
        server.state.stations.clear()
        // putAll in the tests writes into the shared first product map, so keys that change the
        // flow must be taken out again here.
        server.state.products[0].remove("supports_stations")
        server.state.failedPayments.clear()
        server.state.paymentMethods.clear()
        server.state.products[0].remove("fare")
        server.state.products[0].remove("announcements")
        // Drops the second product that the map-markers test appends, leaving the first as
        // products[0].
        server.state.products.removeAll { it["id"] == "product-2" }
        server.state.referrals = null
        // Goes back to the status that most tests expect; only the failed-payments test sets
        // Succeeded.
        Stripe.confirmationStatus = StripeIntent.Status.RequiresPaymentMethod
    }

    @Test
    fun theAppStartsOnTheRideScreenWithItsMapAndProductSheetAndTheMenuButtonOpensTheDrawer() {
        signIn()
        // serviceArea's keys merge into the first product, and the map draws that area and fits
        // its camera to it.
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var map: GoogleMap? = null
            // getMapAsync runs again on every poll, and its callback stores the map; the wait ends
            // once a polygon for the service area has been drawn.
            waitUntil(scenario) { activity ->
                val screen = activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) as? RideCreationFragment
                screen?.binding?.mapView?.getMapAsync { map = it }
                map?.polygons?.isNotEmpty() == true
            }
            // The camera fits the product's service area.
            waitUntil { map!!.cameraPosition.zoom > 8 && map!!.cameraPosition.target.let { it.latitude in 52.45..52.6 && it.longitude in 13.3..13.5 } }
            // A hard cast: the block is only called once the ride creation screen is in the nav
            // host.
            val fragment = { activity: MainActivity -> activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) as RideCreationFragment }
            // The product sheet counts as shown once the dynamic bottom sheet has a child view.
            waitUntil(scenario) { fragment(it).binding.dynamicBottomSheet.childCount > 0 }

            // The subscription is made before the click, so the Open command sent by the menu
            // button is collected.
            val drawerCommands = mutableListOf<DrawerRepository.Command>()
            scenario.onActivity { activity ->
                activity.drawerRepository.commands().subscribe { drawerCommands += it }
                fragment(activity).binding.menuButton.performClick()
            }
            settle()
            assertEquals(listOf(DrawerRepository.Command.Open(true)), drawerCommands)
        }
    }

    @Test
    fun laterOpensTheSearchSheetAndTheRoutesPickupComesNext() {
        signIn()
        // pre_bookable lets the product offer the second booking type, a ride for later.
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5) + ("pre_bookable" to true))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tapInSheet(scenario, app.booking.R.id.option_two)
            // The route ends are picked next once the backend has answered the time (its retry is off).
            waitUntil(scenario) { sheet(it).findViewById<View>(app.di3.R.id.chipGroup) != null && !sheet(it).findViewById<View>(app.di3.R.id.retryButton).isEnabled }

            // Taps the first clickable node matched by an empty text; the lounge title awaited
            // next shows that the flow moved on to the pickup.
            compose.onAllNodes(hasText("") and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            waitUntil(scenario) { sheet(it).findViewById<TextView>(app.booking.R.id.lounge_title)?.text == it.getString(StringResources.departure_lounge) }
        }
    }

    @Test
    fun nowLeadsToThePickupAndTheDropOffAndTheRideCreatedIsOfferedOnTheMapAndBookedFromItsCheckoutSheet() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        // Amount 450 in minor units, shown later as €4.50; hidden is true, so the checkout shows
        // no price until a payment method is chosen.
        server.state.products[0]["fare"] = mapOf("price" to mapOf("amount" to 450, "currency" to "EUR"), "priceType" to "FIXED", "hidden" to true)
        // The provider accepts cash and card for rides, and the user has one stored card, so the
        // method dialog lists both.
        server.state.providerPaymentMethods["ride"] = listOf("cash", "credit_card")
        // users.values.single() requires that signIn left exactly one user in the backend.
        server.state.paymentMethods += mutableMapOf(
            "provider" to "stripe", "id" to "pm_card_4242_x", "user_id" to server.state.users.values.single()["id"],
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to "4242"),
        )
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickRouteToZoo(scenario)
            continueWithOptions()

            // The ride is created on the backend as soon as continue is tapped, before any offer
            // is chosen.
            waitUntil { server.state.rides.isNotEmpty() }
            val ride = server.state.rides.single()
            // 52.525 is Central Station's latitude and 52.507 the Zoo's, taken from stops in that
            // order.
            assertEquals(listOf(52.525, 52.507), listOf(ride["origin"], ride["destination"]).map { (it as Map<*, *>)["lat"] })
            chooseOffer()
            var lines = emptyList<List<LatLng>>()
            // Polls the map's polylines until one has exactly the two stop coordinates, pickup
            // first.
            waitUntil(scenario) { activity ->
                screen(activity).binding.mapView.getMapAsync { map -> lines = map.polylines.map { it.points } }
                listOf(LatLng(52.525, 13.369), LatLng(52.507, 13.332)) in lines
            }
            // The checkout sheet follows the drop-off's. The product's fare is hidden, so the payment methods load: the fare
            // opens their choice, and the book button books the ride with the chosen card.
            await(hasText("Book ride"))
            // The lounge value view is gone once the checkout sheet has replaced the drop-off's.
            scenario.onActivity { assertEquals(null, sheet(it).findViewById<View>(app.booking.R.id.textLoungeValue)) }
            // Waits until the price text is enabled, since tapping it before the payment methods
            // load would not open their choice.
            await(hasText("Price unavailable", substring = true) and isEnabled())
            compose.onNodeWithText("Price unavailable", substring = true).performClick()
            waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The stored card is listed before cash, so clicking position 0 chooses the card.
            assertEquals(listOf("Card 4242", "Cash"), (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
            dialog.listView.performItemClick(null, 0, 0)
            // Set before the book tap, so the backend confirms the booking payment instead of
            // asking for further steps.
            server.state.bookingPaymentConfirmed = true
            compose.onNodeWithText("Book ride").performClick()
            // The backend moves the booked ride to passenger_accepted once the app has booked it.
            waitUntil { ride["state"] == "passenger_accepted" }
            assertEquals("pm_card_4242_x", (ride["payment_method"] as Map<*, *>)["id"])
            // Once the backend has accepted the booked ride, its screen opens.
            ride["state"] = "accepted"
            // The ride is followed at the backend every 30 seconds.
            compose.waitUntil(40_000) { shadowOf(Looper.getMainLooper()).idle(); screenOf(scenario) is app.di.core.RideScreenFragment }
            // Its screen and the booked rides' list show its stops, their times, its passengers and its fare.
            val time = SemanticsMatcher("a time") { node -> node.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().any { Regex("\\d:\\d\\d").containsMatchIn(it.text) } }
            await(hasText("Zoo"))
            listOf("Central Station", "Passengers: 1", "€4.50").forEach { compose.onNodeWithText(it).assertExists() }
            // The ride screen shows two times, one for each stop.
            compose.onAllNodes(time).assertCountEquals(2)
            // openBookedRides opens the list of booked rides and looks for the ride by its
            // drop-off name.
            openBookedRides(scenario, compose, "Zoo")
            listOf("Central Station", "€4.50").forEach { compose.onNodeWithText(it).assertExists() }
            // The booked rides' list shows one time for the ride.
            compose.onAllNodes(time).assertCountEquals(1)
        }
    }

    @Test
    fun theRideOptionsFormTakesThePassengersFromThePassengerEditorAndAnOptionAndContinueCreatesTheRideWithThem() {
        signIn()
        // The option's details link to these conditions, and the link's url is what the started
        // activity must carry.
        val conditions = mapOf("label" to "Conditions", "url" to "https://example.org/ramp")
        val ramp = mapOf("slug" to "ramp", "label" to "Wheelchair ramp", "type" to "toggle", "details" to mapOf("title" to "On request", "link" to conditions))
        // max_passengers 2 lets the editor take both passengers; name_input_enabled makes the
        // editor ask for names once the option is toggled.
        server.state.products[0].putAll(
            serviceArea(52.45, 13.3, 52.6, 13.5) + ("passenger_types" to listOf("BICYCLE", "DOG")) +
                ("ride_options" to mapOf("max_passengers" to 2, "options" to listOf(ramp), "name_input_enabled" to true)),
        )
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickRouteToZoo(scenario)
            // The ride-options form opens with no passengers, and the pickup's name shows on it.
            await(hasText("0 passengers"))
            compose.onNodeWithText("Central Station").assertExists()
            compose.onNodeWithText("0 passengers").performClick()

            // Returns the view of whatever fragment the nav host shows; it is used once the
            // passenger editor is there.
            val editor = { activity: MainActivity -> activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer)!!.requireView() }
            // Tapping the passenger count replaces the ride creation screen with the passenger
            // editor fragment.
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) is sylavo.SylaVoFragment }
            // The editor's fab starts adding a passenger.
            scenario.onActivity { editor(it).findViewById<View>(app.R.id.fab).performClick() }
            await(hasText(">"))
            compose.onNodeWithText(">").performClick()
            await(hasText("Dog"))
            // The picker's option row links to the option's conditions.
            compose.onNodeWithText("Conditions").performSemanticsAction(SemanticsActions.OnClick)
            // Tapping the conditions link starts an activity whose data is the conditions url.
            assertEquals(conditions["url"], shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity.dataString)
            // The product asks for the names of a passenger with an option.
            fun name(first: String, last: String) {
                // Toggling the option brings up the name fields; the first text field gets the
                // first name and the last field the last name.
                compose.onNode(isToggleable()).performClick()
                await(hasSetTextAction())
                compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(first)
                compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(last)
                compose.onAllNodesWithText("Confirm").onLast().performClick()
            }
            // Confirms the first passenger with the option on and both names typed.
            name("Ada", "Lovelace")
            val list = { activity: MainActivity -> editor(activity).findViewById<RecyclerView>(app.R.id.recyclerView) }
            // The editor's list has a row once the first passenger is confirmed.
            waitUntil(scenario) { list(it).adapter!!.itemCount == 1 }
            scenario.onActivity { editor(it).findViewById<View>(app.R.id.fab).performClick() }
            await(hasText("Bicycle"))
            name("Grace", "Hopper")
            // A row opened and confirmed as it was, then opened again, takes the name typed then.
            repeat(2) { time ->
                settle()
                // Row 0 holds the first passenger, whose first name is awaited before its sheet is
                // confirmed.
                scenario.onActivity { list(it).findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
                await(hasText("Ada"))
                if (time == 1) compose.onAllNodes(hasSetTextAction()).onFirst().run { performTextClearance(); performTextInput("Augusta") }
                compose.onAllNodesWithText("Confirm").onLast().performClick()
            }
            settle()
            // The toolbar's confirm action is run directly through the menu, which hands the
            // passengers back to the ride-options form.
            scenario.onActivity { editor(it).findViewById<Toolbar>(app.R.id.toolbar).menu.performIdentifierAction(app.R.id.confirm, 0) }

            // Waits for a passenger count other than zero to show on the form.
            await(hasText("passenger", substring = true) and !hasText("0 passengers"))
            // Switches the ramp toggle on the form, which the created ride then carries as an
            // option set to true.
            compose.onNode(isToggleable()).performClick()
            continueWithOptions()
            waitUntil { server.state.rides.isNotEmpty() }
            val ride = server.state.rides.single()
            // Reduces each passenger to its type, first name and last name, so the assertion
            // checks order and renaming.
            val passengers = (ride["passengers"] as List<*>).map { (it as Map<*, *>).let { p -> listOf(p["type"], p["first_name"], p["last_name"]) } }
            // The first passenger keeps its last name but takes the first name typed on the second
            // edit; types arrive lower-case.
            assertEquals(listOf(listOf("dog", "Augusta", "Lovelace"), listOf("bicycle", "Grace", "Hopper")), passengers)
            assertEquals(listOf(mapOf("slug" to "ramp", "value" to true)), ride["options"])
        }
    }

    @Test
    fun theFirstPassengerAddedWhereTheProviderOffersReferralsOpensTheReferralProgrammeOnce() {
        signIn()
        // Turns on the provider's referral programme; forget sets it back to null.
        server.state.referrals = mapOf("description" to "Invite your friends", "invites" to 2)
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5) + ("passenger_types" to listOf("BICYCLE", "DOG")) + ("ride_options" to mapOf("max_passengers" to 3)))
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickRouteToZoo(scenario)
            await(hasText("0 passengers"))
            compose.onNodeWithText("0 passengers").performClick()
            val editor = { activity: MainActivity -> activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) }
            // Adds one passenger through the fab, the ">" node and the last Confirm, after waiting
            // for the editor to be shown again.
            fun addDog() {
                waitUntil(scenario) { editor(it) is sylavo.SylaVoFragment }
                scenario.onActivity { editor(it)!!.requireView().findViewById<View>(app.R.id.fab).performClick() }
                await(hasText(">"))
                compose.onNodeWithText(">").performClick()
                compose.onAllNodesWithText("Confirm").onLast().performClick()
            }
            addDog()
            // The first passenger added opens the referral programme screen in the nav host.
            waitUntil(scenario) { editor(it) is referrals.ReferralsFragment }
            // Going back returns to the passenger editor for the second passenger.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            addDog()
            waitUntil(scenario) { editor(it)!!.requireView().findViewById<RecyclerView>(app.R.id.recyclerView).adapter!!.itemCount == 2 }
            // After everything settles, the editor is still showing, so the referral screen did
            // not open a second time.
            settle()
            scenario.onActivity { assertTrue(editor(it) is sylavo.SylaVoFragment) }
        }
    }

    @Test
    fun theMyLocationButtonCentresTheMapOnTheDevicesGpsFix() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        val application = ApplicationProvider.getApplicationContext<Application>()
        // With both location permissions granted, the button centres the map without going through
        // the rationale screen.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Enables GPS and gives it a last known fix, which the first tap centres on.
        shadowOf(application.getSystemService(LocationManager::class.java)).run {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.405 })
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var map: GoogleMap? = null
            // The button is tapped only after the map has been obtained and the button is enabled.
            waitUntil(scenario) { screen(it).binding.mapView.getMapAsync { m -> map = m }; map != null && screen(it).binding.myLocationButton.isEnabled }
            scenario.onActivity { screen(it).binding.myLocationButton.performClick() }
            // The camera must be at the fix with zoom 13.
            waitUntil { map!!.cameraPosition == CameraPosition(LatLng(52.52, 13.405), 13f) }
            // A later fix elsewhere: the next tap follows it.
            scenario.onActivity {
                // A new GPS fix elsewhere; the next tap must use it instead of the first fix.
                shadowOf(it.getSystemService(LocationManager::class.java))
                    .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.42 })
            }
            settle()
            scenario.onActivity { screen(it).binding.myLocationButton.performClick() }
            waitUntil { map!!.cameraPosition == CameraPosition(LatLng(52.5, 13.42), 13f) }
        }
    }

    @Test
    fun theMyLocationButtonFirstExplainsThePermissionThenAsksForItAndTheDenialTellsWhyItIsNeeded() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            answerThePermissionAskedThroughTheRationale(scenario, PackageManager.PERMISSION_DENIED)
            // texts collects the strings shown in the decor view, where the denial explanation
            // must appear.
            waitUntil(scenario) { it.getString(app.R.string.location_permission_denied_rationale) in texts(it.window.decorView) }
            // The rationale screen has closed after the denial.
            scenario.onActivity { assertEquals(null, rationale(it)) }
        }
    }

    @Test
    fun theLocationAllowedOnTheRationaleScreenClosesItOnceTheLocationSettingsSufficeAndTheMapCentresOnTheLocation() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        // The permission is not granted here; the helper grants it when the answer is
        // PERMISSION_GRANTED.
        shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(LocationManager::class.java)).run {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.405 })
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The ask waits for the rationale screen even when the activity is recreated meanwhile.
            answerThePermissionAskedThroughTheRationale(scenario, PackageManager.PERMISSION_GRANTED, recreate = true)
            // The map is drawn anew once the rationale screen has closed.
            var camera: CameraPosition? = null
            // Polls until the rationale screen is gone and the map's camera is at the last known
            // fix with zoom 13.
            waitUntil(scenario) { rationale(it) == null && screen(it).binding.mapView.getMapAsync { map -> camera = map.cameraPosition }.let { camera == CameraPosition(LatLng(52.52, 13.405), 13f) } }
        }
    }

    /**
     * Taps the my-location button the first time: the rationale screen's allow button asks the system, which answers
     * [result]; with [recreate], the activity is recreated while the rationale screen shows.
     */
    private fun answerThePermissionAskedThroughTheRationale(scenario: ActivityScenario<MainActivity>, result: Int, recreate: Boolean = false) {
        // Waits for the button, since a tap before it is enabled would not start the request.
        waitUntil(scenario) { screen(it).binding.myLocationButton.isEnabled }
        scenario.onActivity {
            // Asking for the rationale makes the first tap open the rationale screen instead of
            // the system dialog.
            shadowOf(it.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
            screen(it).binding.myLocationButton.performClick()
        }
        waitUntil(scenario) { rationale(it) != null }
        // Recreates the activity while the rationale screen shows, so the allow tap below reaches
        // the recreated activity.
        if (recreate) scenario.recreate()
        scenario.onActivity { rationale(it)!!.binding.allowButton.performClick() }
        // The request is only recorded once the allow tap has reached the activity's permission
        // request.
        waitUntil(scenario) { shadowOf(it).lastRequestedPermission != null }
        scenario.onActivity {
            val request = shadowOf(it).lastRequestedPermission
            // Both location permissions are asked for together, coarse first.
            assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
            // Granting before the result is sent means any permission check the activity makes
            // afterwards agrees with the answer.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(it.application).grantPermissions(*request.requestedPermissions)
            // Answers both permissions with the same result.
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { result })
        }
    }

    /**
     * Null whenever the nav host shows a fragment other than the rationale screen.
     */
    private fun rationale(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) as? PermissionRationaleFragment

    @Test
    fun theRouteEndsArePickedUnderTheMapsCentrePinAndNamedByTheirAddresses() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        // A real Geocoder is built and set into AppGraph so its Robolectric shadow can be given
        // the addresses to return.
        val geocoder = Geocoder(ApplicationProvider.getApplicationContext()).also { AppGraph.geocoder = it }
        // Any reverse lookup made after this returns a single address whose first line is the
        // given text.
        fun addressIs(line: String) = shadowOf(geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply { setAddressLine(0, line) }))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var map: GoogleMap? = null
            waitUntil(scenario) { screen(it).binding.mapView.getMapAsync { m -> map = m }; map != null }
            tapInSheet(scenario, app.booking.R.id.option_one)
            // The pickup is placed first and then the drop-off, each under a different map centre.
            for ((title, centre, address) in listOf(
                Triple(StringResources.departure_lounge, LatLng(52.52, 13.40), "Alexanderplatz 1"),
                Triple(StringResources.arrival_lounge, LatLng(52.50, 13.35), "Zoo 2"),
            )) {
                waitUntil(scenario) { sheet(it).findViewById<TextView>(app.booking.R.id.lounge_title)?.text == it.getString(title) }
                // The address is set before the drag, so the lookup made for the new centre
                // returns it.
                addressIs(address)
                scenario.onActivity { map!!.dragTo(CameraPosition(centre, 14f)) }
                // The value must show the address and be enabled before it is tapped to confirm
                // the end.
                waitUntil(scenario) { sheet(it).findViewById<TextView>(app.booking.R.id.textLoungeValue)?.run { text == address && isEnabled } == true }
                scenario.onActivity { sheet(it).findViewById<View>(app.booking.R.id.textLoungeValue).performClick() }
            }
            continueWithOptions()
            waitUntil { server.state.rides.isNotEmpty() }
            val ride = server.state.rides.single()
            // The ride's ends are the two map centres, not the coordinates of the addresses.
            assertEquals(listOf(52.52 to 13.40, 52.50 to 13.35), listOf(ride["origin"], ride["destination"]).map { (it as Map<*, *>).let { stop -> stop["lat"] to stop["lng"] } })
        }
    }

    @Test
    fun aProductWithStationsPicksThePickupAndTheDropOffAtItsStations() {
        signIn()
        // supports_stations makes the sheet offer the product's stations in a picker instead of
        // the location search.
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5) + ("supports_stations" to true))
        val productId = server.state.products[0]["id"]
        // The station id is its name, and both stations share longitude 13.37.
        server.state.stations += listOf("Hauptbahnhof" to 52.525, "Zoo" to 52.507).map { (name, lat) ->
            mutableMapOf<String, Any?>("id" to name, "product_id" to productId, "lat" to lat, "lng" to 13.37, "name" to name)
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tapInSheet(scenario, app.booking.R.id.option_one)
            for (station in listOf("Hauptbahnhof", "Zoo")) {
                // The picker lists both stations in the order they were added.
                waitUntil(scenario) { sheet(it).findViewById<NumberPicker>(app.booking.R.id.station_picker)?.displayedValues?.toList() == listOf("Hauptbahnhof", "Zoo") }
                scenario.onActivity {
                    // The user turns the picker's wheel to the station.
                    val wheel = sheet(it).findViewById<NumberPicker>(app.booking.R.id.station_picker).getChildAt(0) as android.widget.NumberPicker
                    // Hauptbahnhof is index 0 and Zoo is index 1.
                    wheel.value = if (station == "Zoo") 1 else 0
                    // The value is set from code, so the change listener is called by hand with 0
                    // as the old value.
                    shadowOf(wheel).onValueChangeListener?.onValueChange(wheel, 0, wheel.value)
                }
                settle()
                // The confirm button takes the chosen station for this end before the next end is
                // picked.
                tapInSheet(scenario, app.booking.R.id.confirm_button)
            }
            continueWithOptions()
            waitUntil { server.state.rides.isNotEmpty() }
            // 52.525 is Hauptbahnhof's latitude and 52.507 the Zoo's.
            assertEquals(listOf(52.525, 52.507), server.state.rides.single().let { listOf(it["origin"], it["destination"]) }.map { (it as Map<*, *>)["lat"] })
        }
    }

    @Test
    fun theProductPickedOutOfTwoOnTheMapShowsItsAnnouncementsAndIsBookedAndCancellingItsRideAtTheOffersListShowsItsBookingTypeAgain() {
        signIn()
        // A warning announcement on the first product; forget removes the key afterwards.
        val announcement = mapOf("id" to "a1", "severity" to "warning", "title" to "Roadworks", "body" to "Stops moved on Museum Island")
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5) + ("announcements" to listOf(announcement)))
        // A second product with an area far from the first; forget removes it by its id.
        server.state.products += (mapOf("id" to "product-2", "name" to "Elbe shuttle", "user_account_change_allowed" to true) + serviceArea(51.0, 13.7, 51.1, 13.8)).toMutableMap()
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The products' areas are marked on the map: the user taps the first one's and confirms it, and its announcements show.
            var map: GoogleMap? = null
            // Waits until the first product's area marker, matched by its title, is on the map.
            waitUntil(scenario) { screen(it).binding.mapView.getMapAsync { m -> map = m }; map?.markers?.any { m -> m.title == "Dormeria" } == true }
            scenario.onActivity { map!!.tapMarker(map!!.markers.single { it.title == "Dormeria" }) }
            await(hasText("Dormeria"))
            // Confirming the product in its sheet shows the product's announcements.
            compose.onNodeWithText("Select").performClick()
            await(hasText("Stops moved on Museum Island"))
            pickRouteToZoo(scenario)
            continueWithOptions()
            // The offers list follows the created ride; cancelling there cancels the ride on the
            // backend.
            await(hasText("1 connection"))
            compose.onNodeWithText("Cancel").performClick()

            val ride = server.state.rides.single()
            waitUntil { ride["state"] == "cancelled" }
            // After the cancel, the booking type choice is offered again and leads back to the
            // pickup step.
            tapInSheet(scenario, app.booking.R.id.option_one)
            waitUntil(scenario) { sheet(it).findViewById<TextView>(app.booking.R.id.lounge_title)?.text == it.getString(StringResources.departure_lounge) }
        }
    }

    @Test
    fun backAtEachStepShowsTheSheetOfTheStepBeforeAndAtTheCheckoutReleasesTheRide() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickRouteToZoo(scenario)
            // The ride-options form is shown once both ends are picked.
            await(hasText("Continue"))
            // The first back returns to the drop-off with the Zoo still chosen, and the second
            // back to the pickup with Central Station.
            for ((title, place) in listOf(StringResources.arrival_lounge to "Zoo", StringResources.departure_lounge to "Central Station")) {
                back(scenario)
                waitUntil(scenario) {
                    sheet(it).findViewById<TextView>(app.booking.R.id.lounge_title)?.text == it.getString(title) &&
                        sheet(it).findViewById<TextView>(app.booking.R.id.textLoungeValue)?.text == place
                }
            }
            // A third back leaves route picking, so the booking type is chosen again and the route
            // picked anew.
            back(scenario)
            tapInSheet(scenario, app.booking.R.id.option_one)
            pick(scenario, StringResources.departure_lounge, "Central Station")
            pick(scenario, StringResources.arrival_lounge, "Zoo")
            continueWithOptions()
            chooseOffer()
            // The open-link button marks the checkout of a solution without a fare.
            await(hasText("Open link"))
            // Back at the checkout cancels the created ride on the backend.
            back(scenario)
            val ride = server.state.rides.single()
            waitUntil { ride["state"] == "cancelled" }
            // The booking type choice is shown again after the release.
            tapInSheet(scenario, app.booking.R.id.option_one)
        }
    }

    /** Waits for the map's back button, then taps it. */
    private fun back(scenario: ActivityScenario<MainActivity>) {
        // The back button is shown only during the steps, so each tap waits for it to be visible.
        waitUntil(scenario) { screen(it).binding.backButton.visibility == View.VISIBLE }
        scenario.onActivity { screen(it).binding.backButton.performClick() }
    }

    @Test
    fun aRideIsBookedWithTheUsersPreferredMethodWhenNoneIsChosen() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        // The fare is not hidden here, so booking proceeds without a payment method being picked.
        server.state.products[0]["fare"] = mapOf("price" to mapOf("amount" to 450, "currency" to "EUR"), "priceType" to "FIXED")
        server.state.providerPaymentMethods["ride"] = listOf("cash", "credit_card")
        server.state.paymentMethods += mutableMapOf(
            "provider" to "stripe", "id" to "pm_card_4242_p", "user_id" to server.state.users.values.single()["id"],
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to "4242"),
        )
        // Set before booking, so the backend confirms the payment.
        server.state.bookingPaymentConfirmed = true
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickRouteToZoo(scenario)
            continueWithOptions()
            chooseOffer()
            // The fare names the method it is paid with once the payment methods are loaded.
            await(hasText("Card 4242", substring = true))
            compose.onNodeWithText("Book ride").performClick()
            val ride = server.state.rides.single()
            waitUntil { ride["state"] == "passenger_accepted" }
            // The ride is booked with the user's stored card even though none was chosen.
            assertEquals("pm_card_4242_p", (ride["payment_method"] as Map<*, *>).get("id"))
        }
    }

    @Test
    fun aRideRefusedForUnpaidRidesOpensTheFailedPaymentsWhichArePaidThereWithTheCardThroughThreeDSecure() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        val userId = server.state.users.values.single()["id"]
        server.state.paymentMethods += mutableMapOf(
            "provider" to "stripe", "id" to "pm_card_4242_f", "user_id" to userId,
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
        )
        // A failed payment of 1250 for no rides; the app must have it paid before creating the
        // ride.
        val failedPayment = mutableMapOf<String, Any?>("id" to 7, "user_id" to userId, "amount" to 1250, "ride_ids" to emptyList<String>(), "state" to "failed")
        server.state.failedPayments += failedPayment
        // The card payment of the failed payment is confirmed successfully.
        Stripe.confirmationStatus = StripeIntent.Status.Succeeded
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickRouteToZoo(scenario)
            continueWithOptions()
            // The refusal opens the failed payments, which offer to pay with the stored card.
            waitUntil(scenario) { "Pay with Card 4242" in texts(it.window.decorView) }
            scenario.onActivity { it.findViewById<View>(app.R.id.failedPaymentPay).performClick() }
            // Paying returns to the ride creation screen.
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) is RideCreationFragment }
            // The backend holds the failed payment as authenticating at this point.
            assertEquals("authenticating", failedPayment["state"])
            // The ride-options form is shown again, so the ride can be created afterwards.
            await(hasText("Continue"))
        }
    }

    @Test
    fun aUserWithoutAnEmailIsAskedForItWhenTheRideIsCreatedAndContinueCreatesTheRideOnceItIsSaved() {
        // The test user of the other rides, whose e-mail the backend has lost.
        val user = server.state.users.getValue(server.state.sessions.getValue(signIn())).apply { this["email"] = null }
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickRouteToZoo(scenario)
            continueWithOptions()
            waitUntil(scenario) { it.findViewById<TextView>(app.R.id.emailInput) != null }
            // Typing an address enables the submit button.
            scenario.onActivity { it.findViewById<TextView>(app.R.id.emailInput).text = "ada@example.com" }
            waitUntil(scenario) { it.findViewById<View>(app.R.id.submitButton).isEnabled }
            scenario.onActivity { it.findViewById<View>(app.R.id.submitButton).performClick() }
            // The email form closes once the backend has saved the address.
            waitUntil(scenario) { it.findViewById<View>(app.R.id.emailInput) == null }
            assertEquals("ada@example.com", user["email"])
            // No ride is created while the email is missing.
            assertEquals(emptyList<Any>(), server.state.rides)
            // Continuing again creates the ride now that the email is saved.
            continueWithOptions()
            waitUntil { server.state.rides.isNotEmpty() }
        }
    }

    @Test
    fun aSolutionWithoutAFareIsNotBookedHereAndItsCheckoutOpensTheOffersPageAndTheDirectionsOfItsHops() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickRouteToZoo(scenario)
            continueWithOptions()
            chooseOffer()
            await(hasText("Open link"))
            // The open-link button starts an activity with the ride's offer_details_url.
            compose.onNodeWithText("Open link").performSemanticsAction(SemanticsActions.OnClick)

            val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
            assertEquals(server.state.rides.single()["offer_details_url"], app.nextStartedActivity.dataString)
            // The itinerary's shared ride opens its driving directions.
            compose.onNodeWithText("Directions, ", substring = true).performSemanticsAction(SemanticsActions.OnClick)
            // The directions link carries the pickup and drop-off coordinates of the stops and
            // asks for driving.
            assertEquals(
                "https://www.google.com/maps/dir/?api=1&origin=52.525,13.369&destination=52.507,13.332&travelmode=driving",
                app.nextStartedActivity.dataString,
            )
        }
    }

    @Test
    fun theCheckoutsItineraryTellsTheMinutesOfTheWalksToAndFromTheProductsStopsAndOfTheSharedRide() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        // Stations near each stop; their ids are their latitudes as strings, and their names
        // contain them.
        server.state.stations += listOf(52.527 to 13.373, 52.51 to 13.336).map { (lat, lng) ->
            mutableMapOf<String, Any?>("id" to "$lat", "product_id" to server.state.products[0]["id"], "lat" to lat, "lng" to lng, "name" to "Stop $lat")
        }
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            pickRouteToZoo(scenario)
            continueWithOptions()
            chooseOffer()
            // Matches nodes whose joined text is a count of minutes alone, such as 1 minute or 12
            // minutes.
            val hopMinutes = SemanticsMatcher("a hop's minutes") {
                it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.joinToString()?.matches(Regex("\\d+ minutes?")) == true
            }
            await(hopMinutes)
            val hops = compose.onAllNodes(hopMinutes).fetchSemanticsNodes()
                .map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].joinToString() }
            // Three hops: the walk to the shared ride, the ride, and the walk from it.
            assertEquals(3, hops.size)
            // No hop may have zero minutes.
            assertEquals(emptyList<String>(), hops.filter { it == "0 minutes" })
        }
    }

    @Test
    fun theLocationSearchListsWhereTheLastRidesWentAndTheProductsStationsAndThePickedOnesAreTheRoutesEnds() {
        signIn()
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        // A completed earlier ride whose named destination the location search offers among the
        // last rides.
        server.state.rides += mutableMapOf<String, Any?>(
            "id" to "ride-0", "user_id" to server.state.users.values.single()["id"], "state" to "completed", "product_id" to "product-1",
            "origin" to mapOf("lat" to 52.525, "lng" to 13.369),
            "destination" to mapOf("lat" to 52.517, "lng" to 13.399, "address" to mapOf("name" to "Museum Island", "street" to "Bodestraße")),
        )
        // The product's station, which the search lists in its Stations section.
        server.state.stations += mutableMapOf<String, Any?>("id" to "s1", "product_id" to "product-1", "lat" to 52.522, "lng" to 13.402, "name" to "Hackescher Markt")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tapInSheet(scenario, app.booking.R.id.option_one)
            // The pickup is taken from the last rides with no section tapped; the drop-off is
            // taken after tapping the Stations section.
            for ((title, place, section) in listOf(
                Triple(StringResources.departure_lounge, "Museum Island", null),
                Triple(StringResources.arrival_lounge, "Hackescher Markt", "Stations"),
            )) {
                waitUntil(scenario) { sheet(it).findViewById<TextView>(app.booking.R.id.lounge_title)?.text == it.getString(title) }
                tapInSheet(scenario, app.booking.R.id.imageSearchLounge)
                section?.let { await(hasText(it)); compose.onNodeWithText(it).performClick() }
                await(hasText(place))
                compose.onNodeWithText(place).performClick()
                waitUntil(scenario) { sheet(it).findViewById<TextView>(app.booking.R.id.textLoungeValue)?.run { text == place && isEnabled } == true }
                scenario.onActivity { sheet(it).findViewById<View>(app.booking.R.id.textLoungeValue).performClick() }
            }
            continueWithOptions()
            // The count is two because the completed ride seeded above is still in the list.
            waitUntil { server.state.rides.size == 2 }
            // 52.517 is the earlier ride's destination and 52.522 the station.
            assertEquals(listOf(52.517, 52.522), server.state.rides.last().let { listOf(it["origin"], it["destination"]) }.map { (it as Map<*, *>)["lat"] })
        }
    }

    @Test
    fun aRideForLaterIsPlannedAsASeriesOnTheDatesChosenInTheSearchSheetAndItsCheckoutShowsTheSeries() {
        signIn()
        // ride_series_enabled makes the ride-series choice available for rides for later.
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5) + ("pre_bookable" to true) + ("ride_series_enabled" to true))
        server.state.products[0]["fare"] = mapOf("price" to mapOf("amount" to 450, "currency" to "EUR"), "priceType" to "FIXED")
        AppGraph.placesClient = places
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tapInSheet(scenario, app.booking.R.id.option_two)
            waitUntil(scenario) { sheet(it).findViewById<View>(app.di3.R.id.chipGroup) != null && !sheet(it).findViewById<View>(app.di3.R.id.retryButton).isEnabled }
            compose.onNodeWithText("Ride series").performClick()
            // A series starts with one date selected.
            await(hasText("1 date selected"))
            compose.onNodeWithText("1 date selected").performClick()
            // The dates picker: the user taps a further day the product allows, and confirms.
            var picker: MaterialDatePicker<*>? = null
            // The dates picker is a child fragment of the ride creation screen with the
            // datesPicker tag; the wait ends once its dialog exists.
            waitUntil(scenario) { picker = screen(it).childFragmentManager.findFragmentByTag("datesPicker") as? MaterialDatePicker<*>; picker?.dialog != null }
            scenario.onActivity {
                val root = picker!!.requireDialog().window!!.decorView
                // If the shown month has no further day to choose, the next month is shown and
                // tried; check throws if it has none either.
                if (tapAnotherDay(root, picker!!).not()) { root.findViewById<View>(com.google.android.material.R.id.month_navigation_next).performClick(); settle(); check(tapAnotherDay(root, picker!!)) }
                root.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
            }
            await(hasText("2 dates selected"))
            // The same empty-text tap as for a single ride moves on to the pickup.
            compose.onAllNodes(hasText("") and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            pick(scenario, StringResources.departure_lounge, "Central Station")
            pick(scenario, StringResources.arrival_lounge, "Zoo")
            continueWithOptions()
            chooseOffer()
            // The checkout of a series is shown once the transport line appears.
            await(hasText("Transport:", substring = true))
            // The picker still holds both dates.
            assertEquals(2, (picker!!.selection as List<*>).size)
        }
    }

    /** Taps a day of [picker]'s calendar in [root] that can be chosen and isn't yet; false while the shown month has none. */
    private fun tapAnotherDay(root: View, picker: MaterialDatePicker<*>): Boolean {
        // Collects the month grids by walking the dialog's view tree.
        val grids = mutableListOf<android.widget.GridView>()
        fun find(view: View) { if (view is android.widget.GridView) grids += view else if (view is ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it)) } }
        find(root)
        for (grid in grids) for (position in 0 until grid.childCount) {
            val cell = grid.getChildAt(position)
            // The adapter position is the grid's first visible position plus the child's index;
            // cells whose item is not a day in milliseconds are skipped.
            val day = grid.adapter.getItem(grid.firstVisiblePosition + position) as? Long ?: continue
            // A day can be chosen when its cell is enabled and it is not in the selection yet.
            if (cell.isEnabled && day !in (picker.selection as List<*>)) {
                grid.performItemClick(cell, grid.firstVisiblePosition + position, grid.adapter.getItemId(position))
                return true
            }
        }
        return false
    }

    @Test
    fun aTimeUnderTheProductsLeadTimeIsToldInTheSearchSheetAndTheRouteIsNotPickedForIt() {
        signIn()
        // The product's zone puts its noon near now, so the time picked stays on the day the sheet shows.
        val zone = java.time.ZoneOffset.ofHours(12 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).hour)
        server.state.products[0].putAll(
            serviceArea(52.45, 13.3, 52.6, 13.5) + ("pre_bookable" to true) + ("time_zone" to zone.id) +
                ("ride_options" to mapOf("pre_booking_threshold" to mapOf("min" to 3600, "max" to null))),
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tapInSheet(scenario, app.booking.R.id.option_two)
            waitUntil(scenario) { sheet(it).findViewById<View>(app.di3.R.id.chipGroup) != null && !sheet(it).findViewById<View>(app.di3.R.id.retryButton).isEnabled }
            // Half an hour after now, under the product's hour of lead time.
            val early = java.time.LocalTime.now(zone).plusMinutes(30)
            // The time chip is the clickable node whose text contains a colon.
            compose.onNode(hasText(":", substring = true) and hasClickAction()).performClick()
            var picker: MaterialTimePicker? = null
            // The time picker is found among the screen's child fragments; the wait ends once its
            // dialog exists.
            waitUntil(scenario) { picker = screen(it).childFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().firstOrNull(); picker?.dialog != null }
            scenario.onActivity {
                // The hour and minute are set before OK is tapped, giving a time half an hour
                // ahead.
                picker!!.hour = early.hour
                picker!!.minute = early.minute
                picker!!.requireDialog().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
            }
            // The sheet shows the too-early message for a time under the lead time.
            await(hasText(ApplicationProvider.getApplicationContext<Application>().getString(app.R.string.booking_time_too_early)))
            compose.onAllNodes(hasText("") and hasClickAction()).onFirst().performClick()
            settle()
            // The route steps are not shown, so no route was picked for that time.
            scenario.onActivity { assertEquals(null, sheet(it).findViewById<View>(app.booking.R.id.lounge_title)) }
        }
    }

    /** A ride for now: the pickup at Central Station and the drop-off at the Zoo, each found in the location search. */
    private fun pickRouteToZoo(scenario: ActivityScenario<MainActivity>) {
        // option_one is the ride for now.
        tapInSheet(scenario, app.booking.R.id.option_one)
        pick(scenario, StringResources.departure_lounge, "Central Station")
        pick(scenario, StringResources.arrival_lounge, "Zoo")
    }

    /** In the lounge step titled [title]: searches [place], picks it and confirms it. */
    private fun pick(scenario: ActivityScenario<MainActivity>, title: Int, place: String) {
        waitUntil(scenario) { sheet(it).findViewById<TextView>(app.booking.R.id.lounge_title)?.text == it.getString(title) }
        tapInSheet(scenario, app.booking.R.id.imageSearchLounge)
        await(hasSetTextAction())
        // Types the first two letters, which the places client matches against the stops' name
        // prefixes; for example, Zo finds only the Zoo.
        compose.onNode(hasSetTextAction()).performTextInput(place.take(2))
        await(hasText(place))
        compose.onNodeWithText(place).performClick()
        // The sheet must show the picked place as an enabled value before it is tapped to confirm.
        waitUntil(scenario) { sheet(it).findViewById<TextView>(app.booking.R.id.textLoungeValue)?.run { text == place && isEnabled } == true }
        scenario.onActivity { sheet(it).findViewById<View>(app.booking.R.id.textLoungeValue).performClick() }
    }

    /** The ride-options form follows the drop-off: its continue button creates the ride. */
    private fun continueWithOptions() {
        // The continue button is awaited because the form appears only after the drop-off is
        // confirmed.
        await(hasText("Continue"))
        compose.onNodeWithText("Continue").performClick()
    }

    /** The offers list follows the created ride: the product's solution is chosen for its checkout. */
    private fun chooseOffer() {
        // The offer row is matched by its text prefix, and the list must show exactly one
        // connection.
        await(hasText("Dormeria ·", substring = true))
        compose.onNodeWithText("1 connection").assertExists()
        compose.onNodeWithText("Dormeria ·", substring = true).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Idles the main looper until a node matching [matcher] is on screen. */
    private fun await(matcher: SemanticsMatcher) =
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * onActivity runs the block and returns after it, so the captured fragment can be returned;
     * any type is accepted, unlike screen's cast.
     */
    private fun screenOf(scenario: ActivityScenario<MainActivity>): Any? {
        var screen: Any? = null
        scenario.onActivity { screen = it.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) }
        return screen
    }

    /**
     * The cast throws whenever another fragment is in the nav host.
     */
    private fun screen(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) as RideCreationFragment

    /**
     * The dynamic bottom sheet holds each step's views, which the tests look up by id.
     */
    private fun sheet(activity: MainActivity): ViewGroup = screen(activity).binding.dynamicBottomSheet

    /** Waits until the bottom sheet shows the view [id], then taps it. */
    private fun tapInSheet(scenario: ActivityScenario<MainActivity>, id: Int) {
        // findViewById may return null while the step's view is not inflated yet, and that counts
        // as not visible.
        waitUntil(scenario) { sheet(it).findViewById<View>(id)?.visibility == View.VISIBLE }
        scenario.onActivity { sheet(it).findViewById<View>(id).performClick() }
    }
}
