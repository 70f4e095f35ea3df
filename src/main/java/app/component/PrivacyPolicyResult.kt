package app.component

/**
 * Success may hold a null URL, while Error holds nothing.
 */
sealed class PrivacyPolicyResult {
    /** The privacy policy URL was retrieved. */
    data class Success(val privacyPolicyUrl: String?) : PrivacyPolicyResult()

    /** The privacy policy URL could not be retrieved. */
    data object Error : PrivacyPolicyResult()
}
