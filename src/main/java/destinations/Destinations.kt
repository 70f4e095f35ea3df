package destinations

import navigation.Destination

object AccountDestination : Destination

object MessageCenterDestination : Destination

sealed interface RidesDestination : Destination {
    data class Booked(val showPast: Boolean) : RidesDestination
    data object FailedPayments : RidesDestination
}

object PaymentDestination : Destination

class PromosDestination : Destination

object ReferralsDestination : Destination

object LegalDestination : Destination

object SupportDestination : Destination

object MyTicketsDestination : Destination
