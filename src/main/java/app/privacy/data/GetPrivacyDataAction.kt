package app.privacy.data

import api.ApiOutcomes
import app.api.ApiResult
import app.api.CombinedApi
import app.api.toUiText
import app.user.UserProfileRepository
import com.dormeria.lib.api.models.ApiBootstrapResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import outcome.Result2

/**
 * Loads the signed-in user's privacy data from the backend's bootstrap, again whenever the user's
 * profile changes, so the data follows every setting the backend stored.
 */
class GetPrivacyDataAction(
    private val api: CombinedApi,
    private val userProfileRepository: UserProfileRepository,
) {

    /**
     * The user's consents and e-mail settings; a setting the provider doesn't offer is null.
     * [key] is the user, [label] the account the user rides with, [thirdParty] the consent to the
     * message centre run by the marketing provider, [required] whether an e-mail address is required
     * and [enabled] whether the account is registered (and so can be deleted).
     */
    data class PrivacyData(
        val key: String,
        val version: Int,
        val label: String?,
        val marketing: Boolean?,
        val analytics: Boolean?,
        val thirdParty: Boolean?,
        val required: Boolean,
        val enabled: Boolean,
        val email: String?,
        val newsletter: Boolean?,
        val receipts: Boolean?,
    )

    operator fun invoke(): Flow<Result2<PrivacyData, ApiOutcomes>> =
        userProfileRepository.getUserProfileFlow().asFlow()
            .filter { it.isPresent }
            .map { load() }

    private suspend fun load(): Result2<PrivacyData, ApiOutcomes> = when (val result = api.getBootstrap()) {
        is ApiResult.Success -> Result2.ActionOutcomeSuccess(result.data.toPrivacyData())
        is ApiResult.ApiOutcome.ConnectivityFailure -> Result2.ActionOutcomeFailure(ApiOutcomes.Offline)
        is ApiResult.ApiOutcome.ApiErrorResponse ->
            Result2.ActionOutcomeFailure(result.toUiText()?.let { ApiOutcomes.Error(it) } ?: ApiOutcomes.Generic)
        is ApiResult.ApiOutcome.UnexpectedFailure -> Result2.ActionOutcomeFailure(ApiOutcomes.Generic)
    }

    private fun ApiBootstrapResponse.toPrivacyData(): PrivacyData {
        val features = provider.features
        return PrivacyData(
            key = user.id.toString(),
            version = user.version,
            label = remote.account.name,
            marketing = (user.marketingConsent ?: false).takeIf { features.marketing },
            analytics = (user.analyticsConsent ?: false).takeIf { features.analyticsTracking },
            thirdParty = (user.marketingConsent ?: false).takeIf { this.features.messageCenter },
            required = config.flags.emailRequired,
            enabled = user.registered,
            email = user.email?.takeIf { it.isNotBlank() },
            newsletter = (user.newsletter ?: false).takeIf { config.flags.newsletter },
            receipts = (user.receipts ?: false).takeIf { config.flags.receipts },
        )
    }
}
