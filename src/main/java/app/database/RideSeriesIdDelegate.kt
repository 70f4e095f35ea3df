/*
 * Declares RideSeriesIdDelegate, an interface with no members.
 */
package app.database

interface RideSeriesIdDelegate
