/*
 * Pairs a device id with its token as one value.
 */
package user

data class UserToken(val deviceId: String, val token: String)
