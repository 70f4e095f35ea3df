/*
 * Declared by anything that can hand out a DestinationMapper.
 */
package routing

import destinations.DestinationMapper

interface DestinationMapperOwner {
    fun destinationMapper(): DestinationMapper
}
