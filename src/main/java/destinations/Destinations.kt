package destinations

import navigation.Destination

object AccountDestination : Destination

/** The phone number page that signs a signed-out user in. */
object SignInDestination : Destination

object MessageCenterDestination : Destination

/** The prompt for the e-mail address that a ride needs. */
object MissingEmailDestination : Destination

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
