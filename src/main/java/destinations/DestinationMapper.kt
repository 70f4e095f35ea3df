package destinations

import androidx.fragment.app.Fragment
import app.account.AccountFragment
import app.contact.ContactActionsFragment
import app.promo.PromoFragment
import app.refresh.RefreshFragments
import app.ui.messages.MessageCenterFragment
import navigation.Destination
import referrals.ReferralsFragment

/**
 * Gives the fragment that shows a destination, or null while its screen is not in the app.
 */
class DestinationMapper {
    fun fragmentFor(destination: Destination): Fragment? = when (destination) {
        AccountDestination -> AccountFragment()
        MessageCenterDestination -> MessageCenterFragment()
        is RidesDestination.Booked -> null
        PaymentDestination -> null
        is PromosDestination -> PromoFragment().apply { promoCode = "" }
        ReferralsDestination -> ReferralsFragment.newInstance()
        LegalDestination -> null
        SupportDestination -> ContactActionsFragment()
        MyTicketsDestination -> RefreshFragments.newFragment()
        else -> null
    }
}
