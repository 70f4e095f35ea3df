/*
 * Turns each switch change into an ApiUpdateUserRequest carrying the user's version and the
 * changed field, plus the e-mail for newsletter and receipts. The updateUser result becomes a
 * SettingUpdate with the new version and the value the backend stored. Tracking and newsletter
 * failures become a user-facing text, while receipt failures become an ApiOutcomes kind instead.
 */
package privacySettings

import api.ApiOutcomes
import app.api.ApiResult
import app.api.CombinedApi
import app.api.toUiText
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import k9.RideFilterType
import outcome.Result2
import receipt.GetBookingsForPageAction
import registration.SettingFailure
import registration.SettingUpdate
import strings.StringRes
import text.UiText
import tracking.UserStoreProvider

/**
 * Stores the privacy switches in the user at the backend, each at the user's version; the backend
 * refuses a request made at an outdated version. The stored user comes back with its new version.
 */
internal class UserPrivacySettings(private val api: CombinedApi) :
    UserStoreProvider, RideFilterType, GetBookingsForPageAction {

    /**
     * A success reports the backend's stored consent, not the requested one; a null consent counts
     * as off.
     */
    override suspend fun setUserTracking(version: Int, on: Boolean): Result2<SettingUpdate, SettingFailure> =
        when (val result = api.updateUser(request(version, analyticsConsent = on))) {
            is ApiResult.Success -> Result2.ActionOutcomeSuccess(SettingUpdate(result.data.version, result.data.analyticsConsent ?: false))
            is ApiResult.ApiOutcome -> Result2.ActionOutcomeFailure(SettingFailure(result.message()))
        }

    /**
     * The e-mail goes along with the newsletter flag, and a null stored flag reads as off.
     */
    override suspend fun setUserNewsletter(
        version: Int,
        fieldName: String,
        enabled: Boolean,
    ): Result2<SettingUpdate, SettingFailure> =
        when (val result = api.updateUser(request(version, email = fieldName, newsletter = enabled))) {
            is ApiResult.Success -> Result2.ActionOutcomeSuccess(SettingUpdate(result.data.version, result.data.newsletter ?: false))
            is ApiResult.ApiOutcome -> Result2.ActionOutcomeFailure(SettingFailure(result.message()))
        }

    /**
     * Offline connectivity gives Offline; an error response with readable text gives Error with
     * that text, and one without gives Generic, as does any unexpected failure.
     */
    override suspend fun execute(version: Int, text: String, on: Boolean): Result2<SettingUpdate, ApiOutcomes> =
        when (val result = api.updateUser(request(version, email = text, receipts = on))) {
            is ApiResult.Success -> Result2.ActionOutcomeSuccess(SettingUpdate(result.data.version, result.data.receipts ?: false))
            is ApiResult.ApiOutcome.ConnectivityFailure -> Result2.ActionOutcomeFailure(ApiOutcomes.Offline)
            is ApiResult.ApiOutcome.ApiErrorResponse ->
                Result2.ActionOutcomeFailure(result.toUiText()?.let { ApiOutcomes.Error(it) } ?: ApiOutcomes.Generic)
            is ApiResult.ApiOutcome.UnexpectedFailure -> Result2.ActionOutcomeFailure(ApiOutcomes.Generic)
        }

    /**
     * Any field not passed stays null, and the version is always sent.
     */
    private fun request(
        version: Int,
        email: String? = null,
        analyticsConsent: Boolean? = null,
        newsletter: Boolean? = null,
        receipts: Boolean? = null,
    ) = ApiUpdateUserRequest(
        version = version,
        firstName = null,
        lastName = null,
        email = email,
        termsAccepted = null,
        analyticsConsent = analyticsConsent,
        marketingConsent = null,
        newsletter = newsletter,
        receipts = receipts,
    )

    /**
     * Offline text, the server's own text, or the generic error.
     */
    private fun ApiResult.ApiOutcome.message(): UiText = when (this) {
        is ApiResult.ApiOutcome.ConnectivityFailure -> UiText.fromRes(StringRes.errorOffline)
        is ApiResult.ApiOutcome.ApiErrorResponse -> toUiText() ?: UiText.fromRes(StringRes.errorGeneric)
        is ApiResult.ApiOutcome.UnexpectedFailure -> UiText.fromRes(StringRes.errorGeneric)
    }
}
