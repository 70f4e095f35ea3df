package app.icons

import destinations.MyTicketsDestination
import navigation.Destination

/** Where an in-app notice's action leads. */
object ActionIcons {
    val VOUCHER: Destination = MyTicketsDestination
}
