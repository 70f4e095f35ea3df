/*
 * Holds a user's profile and maps the API's authenticated-user response onto it.
 */
package app.user

import com.dormeria.lib.api.models.ApiAuthenticatedUserResponse

data class UserProfile(
    val id: Int,
    val version: Int,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phoneNumber: String?,
    val analyticsConsent: Boolean?,
    val termsAccepted: Boolean?,
    val provider: Provider = Provider(marketingEnabled = null),
    val hasSelvaTecAccount: Boolean = false,
) {
    data class Provider(val marketingEnabled: Boolean?)

    /**
     * Null parts are dropped before joining, so "A" and null give "A", and both null give an empty
     * string.
     */
    fun fullName() = listOfNotNull(firstName, lastName).joinToString(" ")
}

/**
 * The response's marketingConsent becomes provider.marketingEnabled; every other field copies
 * across by name.
 */
fun ApiAuthenticatedUserResponse.toUserProfile() = UserProfile(
    id = id,
    version = version,
    firstName = firstName,
    lastName = lastName,
    email = email,
    phoneNumber = phoneNumber,
    hasSelvaTecAccount = hasSelvaTecAccount,
    analyticsConsent = analyticsConsent,
    termsAccepted = termsAccepted,
    provider = UserProfile.Provider(marketingEnabled = marketingConsent),
)
