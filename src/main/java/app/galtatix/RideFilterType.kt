/*
 * A payload-free singleton case of CallDataSource.CallResult.
 */
package app.galtatix

data object RideFilterType : CallDataSource.CallResult()
