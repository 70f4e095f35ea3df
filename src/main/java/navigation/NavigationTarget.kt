package navigation

import destinations.MessageCenterDestination

/**
 * Destinations that screens outside the drawer open.
 */
object NavigationTarget {
    val Messages: Destination = MessageCenterDestination
}
