/*
 * Turns a navigation destination into the fragment that shows it. Object destinations are matched
 * by equality and typed ones with is-checks, and arguments are read from the destination where a
 * fragment needs them. Any destination that no branch matches yields null, so callers must handle
 * having no screen to show. The private PaymentKind.redirection maps a payment kind onto a
 * redirection type for the account flow.
 */
package destinations

import androidx.fragment.app.Fragment
import app.account.AccountFragment
import app.pages.PageFragments
import app.contact.ContactActionsFragment
import app.ui.fragment.ActionListFragment
import app.channels.StateFactory
import app.promo.PromoFragment
import app.dorderio.SelvaTecFragments
import redirect.RedirectionContract
import app.refresh.RefreshFragments
import calrivik.TicketShopFragment
import payment.PaymentRequest
import app.payment.PaymentFragment
import creditcards.CardListFragment
import redirect.HelpRedirect
import redirect.SupportRedirect
import redirect.PrivacyRedirect
import paypal.PaypalListFragment
import app.payment2.SelvaTecAccountDestination
import app.payment2.SelvaTecDestination
import app.selvatec.ui.AddSelvaTecFragment
import navigation.CardDestination
import navigation.SepaDebitDestination
import navigation.PaypalDestination
import paypal2.PaypalFragment
import app.payment2.PaymentKind
import redirect.CreditsTermsRedirect
import redirect.FaqRedirect
import app.discounts.createFragment as createDiscountsFragment
import app.credits.createFragment as createCreditsFragment
import app.sepa.SepaListFragment
import app.accountform.AddSepaFragment
import navigation.SepaDestination
import navigation.CreditCardDestination
import app.creditcard.flow.AddCreditCardFragment
import app.ui.messages.MessageCenterFragment
import app.bookings.BookedRidesFragment
import app.di.core.RideScreenFragment
import app.missingemail.MissingEmailFragment
import app.map2.createRideFragment
import app.ride.ui.RideSeriesCancellationFragment
import app.ride.ui.RideSeriesFragment
import app.navigation.destinations.PaymentSelectedEvent
import ride.stations.details.StationDetailsFragment
import directions.NavigateAction
import rides.RideReference
import directions.RideDetailsEvent
import directions.RouteRequest
import route.toLocatable
import failedpayment.FailedPaymentsFragment
import navigation.Destination
import referrals.ReferralsFragment
import settings.SettingsDirections
import app.notifications.ui.NotificationSettingsFragment
import app.events.LoungeSearchFragmentFactory
import app.navigation.destinations.LocationSelectionDialog
import lib.ride.models.Lounge

/**
 * Gives the fragment that shows a destination, or null while its screen is not in the app.
 */
class DestinationMapper {
    /**
     * Branches are tried in order, so the first match wins. A destination that fits both an object
     * branch and a later type branch always gets the object branch's fragment.
     */
    fun fragmentFor(destination: Destination): Fragment? = when (destination) {
        AccountDestination -> AccountFragment()
        SignInDestination -> PageFragments.newFragment()
        MessageCenterDestination -> MessageCenterFragment()
        MissingEmailDestination -> MissingEmailFragment()
        RidesDestination.FailedPayments -> FailedPaymentsFragment()
        is RidesDestination.Booked -> BookedRidesFragment.newInstance(destination.showPast)
        PaymentDestination -> PaymentFragment.create()
        // These three redirect objects each open a list screen: cards, SEPA accounts and PayPal,
        // in that order.
        HelpRedirect -> CardListFragment.newInstance()
        SupportRedirect -> SepaListFragment.create()
        PrivacyRedirect -> PaypalListFragment()
        is SelvaTecAccountDestination -> SelvaTecFragments.create(destination.kind.redirection())
        is SelvaTecDestination -> if (destination.kind == PaymentKind.Paypal) PaypalFragment() else AddSelvaTecFragment.create(destination.kind == PaymentKind.CreditCard)
        // Produces the same fragment as a SelvaTecDestination of the PayPal kind.
        PaypalDestination -> PaypalFragment()
        is CardDestination -> AddSelvaTecFragment.create(card = true, destination.redirectUrl)
        is SepaDebitDestination -> AddSelvaTecFragment.create(card = false, destination.redirectUrl)
        // Opens a fresh add-SEPA fragment with no arguments.
        SepaDestination -> AddSepaFragment()
        CreditCardDestination -> AddCreditCardFragment()
        FaqRedirect -> createDiscountsFragment()
        // The two aliased createFragment imports keep the discounts and credits factories apart,
        // since both share one name.
        CreditsTermsRedirect -> createCreditsFragment()
        is PromosDestination -> PromoFragment().apply { promoCode = "" }
        ReferralsDestination -> ReferralsFragment.newInstance()
        LegalDestination -> ActionListFragment()
        SupportDestination -> ContactActionsFragment()
        is RedirectionContract -> SelvaTecFragments.create(destination.type)
        // Opens the refresh fragments' new-fragment factory with no arguments.
        MyTicketsDestination -> RefreshFragments.newFragment()
        is PaymentRequest -> TicketShopFragment()
        is OpenRideEvent -> RideScreenFragment.newInstance(destination.rideId)
        is RideDetailsEvent -> RideSeriesFragment.newInstance(destination.bookingId)
        is PaymentSelectedEvent -> StationDetailsFragment.create(destination.station)
        is NavigateAction -> when (destination.rideReference.requestType) {
            // A single ride opens the ride screen, while a ride series opens the cancellation
            // screen. Both use the reference's ride id.
            RideReference.RequestType.RIDE -> RideScreenFragment.newInstance(destination.rideReference.rideId)
            RideReference.RequestType.RIDE_SERIES -> RideSeriesCancellationFragment.newInstance(destination.rideReference.rideId)
        }
        is RouteRequest -> createRideFragment(null, destination.origin.toLocatable(), destination.destination.toLocatable(), null)
        // The personal data setting opens the notification settings screen.
        SettingsDirections.PersonalData -> NotificationSettingsFragment()
        // Deleting the account opens the fragment from StateFactory.
        SettingsDirections.DeleteAccount -> StateFactory.createFragment()
        is LocationSelectionDialog -> LoungeSearchFragmentFactory.create(Lounge.valueOf(destination.lounge.name), destination.searchAddress)
        else -> null
    }
}

/**
 * Maps credit card, SEPA and PayPal onto their redirection types. The when has no else, so a new
 * payment kind fails to compile until it is added here.
 */
private fun PaymentKind.redirection() = when (this) {
    PaymentKind.CreditCard -> RedirectionContract.RedirectionType.CARD
    PaymentKind.Sepa -> RedirectionContract.RedirectionType.SEPA_DEBIT
    PaymentKind.Paypal -> RedirectionContract.RedirectionType.PAYPAL
}
