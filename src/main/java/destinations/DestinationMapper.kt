package destinations

import androidx.fragment.app.Fragment
import app.ui.messages.MessageCenterFragment
import navigation.Destination
import referrals.ReferralsFragment

/**
 * Gives the fragment that shows a destination, or null while its screen is not in the app.
 */
class DestinationMapper {
    fun fragmentFor(destination: Destination): Fragment? = when (destination) {
        AccountDestination -> null
        MessageCenterDestination -> MessageCenterFragment()
        is RidesDestination.Booked -> null
        PaymentDestination -> null
        is PromosDestination -> null
        ReferralsDestination -> ReferralsFragment.newInstance()
        LegalDestination -> null
        SupportDestination -> null
        MyTicketsDestination -> null
        else -> null
    }
}
