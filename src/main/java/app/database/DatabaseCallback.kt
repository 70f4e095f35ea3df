/*
 * A callback whose onCreate does nothing by default, so implementers override it only when they
 * need it.
 */
package app.database

interface DatabaseCallback {
  fun onCreate(db: RideSeriesIdDelegate) {}
}
