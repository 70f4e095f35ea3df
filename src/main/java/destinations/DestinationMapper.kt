package destinations

import androidx.fragment.app.Fragment
import app.account.AccountFragment
import app.contact.ContactActionsFragment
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
import redirect.CreditsTermsRedirect
import redirect.FaqRedirect
import app.discounts.createFragment as createDiscountsFragment
import app.credits.createFragment as createCreditsFragment
import app.sepa.SepaListFragment
import app.accountform.AddSepaFragment
import navigation.SepaDestination
import app.ui.messages.MessageCenterFragment
import app.bookings.RideFilterFragment
import app.calldriver.ui.RideFragment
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
        MessageCenterDestination -> MessageCenterFragment()
        RidesDestination.FailedPayments -> FailedPaymentsFragment()
        is RidesDestination.Booked -> RideFilterFragment.newInstance(if (destination.showPast) RideFilterType.PAST else RideFilterType.ACTIVE)
        PaymentDestination -> PaymentFragment.create()
        HelpRedirect -> CardListFragment.newInstance()
        SupportRedirect -> SepaListFragment.create()
        SepaDestination -> AddSepaFragment()
        FaqRedirect -> createDiscountsFragment()
        CreditsTermsRedirect -> createCreditsFragment()
        is PromosDestination -> PromoFragment().apply { promoCode = "" }
        ReferralsDestination -> ReferralsFragment.newInstance()
        LegalDestination -> null
        SupportDestination -> ContactActionsFragment()
        is RedirectionContract -> SelvaTecFragments.create(destination.type)
        MyTicketsDestination -> RefreshFragments.newFragment()
        is PaymentRequest -> TicketShopFragment()
        is OpenRideEvent -> RideFragment.newInstance(destination.rideId)
        SettingsDirections.PersonalData -> NotificationSettingsFragment()
        SettingsDirections.DeleteAccount -> AccountFragment()
        is LocationSelectionDialog -> LoungeSearchFragmentFactory.create(Lounge.valueOf(destination.lounge.name), destination.searchAddress)
        else -> null
    }
}
