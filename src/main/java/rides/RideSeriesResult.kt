/*
 * Marker type for the result of observing a ride series; it declares no members.
 */
package rides

interface RideSeriesResult
