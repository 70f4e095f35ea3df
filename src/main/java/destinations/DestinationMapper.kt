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
import app.missingemail.MissingEmailFragment
import app.bookings.RideFilterFragment
import app.calldriver.ui.RideFragment
import app.map2.createRideFragment
import app.ride.ui.RideSeriesFragment
import directions.RideDetailsEvent
import directions.RouteRequest
import route.toLocatable
import failedpayment.FailedPaymentsFragment
import navigation.Destination
import rides.RideFilterType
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
    fun fragmentFor(destination: Destination): Fragment? = when (destination) {
        AccountDestination -> AccountFragment()
        SignInDestination -> PageFragments.newFragment()
        MessageCenterDestination -> MessageCenterFragment()
        MissingEmailDestination -> MissingEmailFragment()
        RidesDestination.FailedPayments -> FailedPaymentsFragment()
        is RidesDestination.Booked -> RideFilterFragment.newInstance(if (destination.showPast) RideFilterType.PAST else RideFilterType.ACTIVE)
        PaymentDestination -> PaymentFragment.create()
        HelpRedirect -> CardListFragment.newInstance()
        SupportRedirect -> SepaListFragment.create()
        PrivacyRedirect -> PaypalListFragment()
        is SelvaTecAccountDestination -> SelvaTecFragments.create(destination.kind.redirection())
        is SelvaTecDestination -> destination.kind.takeIf { it != PaymentKind.Paypal }?.let { AddSelvaTecFragment.create(it == PaymentKind.CreditCard) }
        is CardDestination -> AddSelvaTecFragment.create(card = true, destination.redirectUrl)
        is SepaDebitDestination -> AddSelvaTecFragment.create(card = false, destination.redirectUrl)
        SepaDestination -> AddSepaFragment()
        CreditCardDestination -> AddCreditCardFragment()
        FaqRedirect -> createDiscountsFragment()
        CreditsTermsRedirect -> createCreditsFragment()
        is PromosDestination -> PromoFragment().apply { promoCode = "" }
        ReferralsDestination -> ReferralsFragment.newInstance()
        LegalDestination -> ActionListFragment()
        SupportDestination -> ContactActionsFragment()
        is RedirectionContract -> SelvaTecFragments.create(destination.type)
        MyTicketsDestination -> RefreshFragments.newFragment()
        is PaymentRequest -> TicketShopFragment()
        is OpenRideEvent -> RideFragment.newInstance(destination.rideId)
        is RideDetailsEvent -> RideSeriesFragment.newInstance(destination.bookingId)
        is RouteRequest -> createRideFragment(null, destination.origin.toLocatable(), destination.destination.toLocatable(), null)
        SettingsDirections.PersonalData -> NotificationSettingsFragment()
        SettingsDirections.DeleteAccount -> StateFactory.createFragment()
        is LocationSelectionDialog -> LoungeSearchFragmentFactory.create(Lounge.valueOf(destination.lounge.name), destination.searchAddress)
        else -> null
    }
}

private fun PaymentKind.redirection() = when (this) {
    PaymentKind.CreditCard -> RedirectionContract.RedirectionType.CARD
    PaymentKind.Sepa -> RedirectionContract.RedirectionType.SEPA_DEBIT
    PaymentKind.Paypal -> RedirectionContract.RedirectionType.PAYPAL
}
