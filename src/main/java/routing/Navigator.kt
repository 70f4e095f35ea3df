/*
 * Declares how a screen is told to move to a Destination.
 */
package routing

import navigation.Destination

interface Navigator {
    fun navigate(destination: Destination)
}
