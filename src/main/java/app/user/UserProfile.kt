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
)

fun ApiAuthenticatedUserResponse.toUserProfile() = UserProfile(
    id = id,
    version = version,
    firstName = firstName,
    lastName = lastName,
    email = email,
    phoneNumber = phoneNumber,
    analyticsConsent = analyticsConsent,
    termsAccepted = termsAccepted,
)
