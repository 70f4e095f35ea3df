/*
 * Implements the marketing actions, most of them by handing straight to MarketingAdapter. Whether
 * the user allows marketing is read from the first value of the user profile stream. The
 * configuration joins that value with the bootstrap's marketing feature flag, and consent changes
 * go to the backend before MarketingManager hears of them. The message stream shows the inbox only
 * while the manager's status is USER_ENABLED, and initializing needs the adapter started first,
 * since enable checks that.
 */
package actions

import action.GetMarketingConfigurationAction.MarketingConfigResult
import action.GetMarketingConfigurationAction.MarketingConfiguration
import adapter.MarketingAdapter
import app.api.ApiResult
import app.api.CombinedApi
import app.marketing.MarketingController.MarketingStatus
import app.marketing.MarketingManager
import app.profile.EditUserProfileAction
import app.user.UserProfile
import app.user.UserProfileRepository
import bootstrap.BootstrapFetch
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import inbox.InboxMarketingMessages
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.rx3.awaitFirst
import marketing.StreamMarketingMessagesAction.InboxState
import marketing.StreamMarketingMessagesAction.Message
import outcome.Result2
import outcome.failure
import outcome.success

/**
 * MarketingAdapterAction is the local name for DeInitializeMarketingAction, which its
 * implementation below fulfils by disabling the adapter.
 */
typealias StartMarketingToolAction = action.StartMarketingToolAction
typealias MarketingConfigurationAction = action.GetMarketingConfigurationAction
typealias InitializeMarketingAction = action.InitializeMarketingAction
typealias MarketingAdapterAction = action.DeInitializeMarketingAction
typealias DeleteMarketingMessagesAction = marketing.DeleteMarketingMessagesAction
typealias SetMarketingForUserAction = marketing.SetMarketingForUserAction
typealias SetMarketingMessageCenterAction = marketing.SetMarketingMessageCenterAction
typealias SetMarketingPushAction = marketing.SetMarketingPushAction
typealias StreamMarketingMessagesAction = marketing.StreamMarketingMessagesAction

interface MarketingAdapterStateAction {
    fun execute(): Boolean
}

interface UserMarketingAction {
    fun execute(): String?
}

interface MarketingFeatureFlagAction {
    fun execute(): Boolean
}

interface UserEnabledPushMarketingAction {
    suspend fun execute(): Boolean
}

interface UserEnabledMessageCenterMarketingAction {
    suspend fun execute(): Boolean
}

interface SetMarketingChannelsForMigratedUserAction {
    suspend fun execute(enabled: Boolean)
}

class StartMarketingToolActionImpl(private val marketingAdapter: MarketingAdapter) : StartMarketingToolAction {
    override suspend fun execute() = marketingAdapter.start()
}

class MarketingAdapterActionImpl(private val marketingAdapter: MarketingAdapter) : MarketingAdapterAction {
    override suspend fun execute() = marketingAdapter.disable()
}

class MarketingAdapterStateActionImpl(private val marketingAdapter: MarketingAdapter) : MarketingAdapterStateAction {
    override fun execute(): Boolean = marketingAdapter.isEnabled
}

class UserMarketingActionImpl(private val marketingAdapter: MarketingAdapter) : UserMarketingAction {
    override fun execute(): String? = marketingAdapter.namedUserId
}

/**
 * Reports the flag it was built with; the value never changes.
 */
class MarketingFeatureFlagActionImpl(private val enabled: Boolean) : MarketingFeatureFlagAction {
    override fun execute(): Boolean = enabled
}

class DeleteMarketingMessagesActionImpl(private val marketingAdapter: MarketingAdapter) : DeleteMarketingMessagesAction {
    override suspend fun execute(messages: List<Message>) = marketingAdapter.delete(messages)
}

class InitializeMarketingActionImpl(
    private val marketingAdapter: MarketingAdapter,
    private val userEnabledPushMarketingAction: UserEnabledPushMarketingAction,
    private val userEnabledMessageCenterMarketingAction: UserEnabledMessageCenterMarketingAction,
) : InitializeMarketingAction {
    /**
     * With the implementations in this file, both channel choices come from the same profile
     * field, so push and message center start on together when marketing is allowed and both start
     * off otherwise.
     */
    override suspend fun execute(airshipNamedUserId: String) = marketingAdapter.enable(
        airshipNamedUserId,
        push = userEnabledPushMarketingAction.execute(),
        messageCenter = userEnabledMessageCenterMarketingAction.execute(),
    )
}

/**
 * Takes the first value the profile stream emits and unwraps it to null when it is empty;
 * awaitFirst throws if the stream completes without a value.
 */
private suspend fun UserProfileRepository.currentProfile(): UserProfile? = getUserProfileFlow().awaitFirst().orElse(null)

class UserEnabledPushMarketingActionImpl(private val userProfileRepository: UserProfileRepository) : UserEnabledPushMarketingAction {
    // True only when a profile, its provider and a true marketingEnabled are all present; a null
    // at any step gives false.
    override suspend fun execute(): Boolean = userProfileRepository.currentProfile()?.provider?.marketingEnabled == true
}

class UserEnabledMessageCenterMarketingActionImpl(private val userProfileRepository: UserProfileRepository) : UserEnabledMessageCenterMarketingAction {
    override suspend fun execute(): Boolean = userProfileRepository.currentProfile()?.provider?.marketingEnabled == true
}

class MarketingConfigurationActionImpl(
    private val bootstrapRepository: BootstrapRepository,
    private val userProfileRepository: UserProfileRepository,
    private val isWhiteLabel: Boolean,
    private val setMarketingChannelsForMigratedUserAction: SetMarketingChannelsForMigratedUserAction,
) : MarketingConfigurationAction {
    /**
     * A bootstrap result other than Success throws IllegalStateException instead of returning a
     * result.
     */
    override suspend fun execute(): MarketingConfigResult {
        val bootstrap = BootstrapFetch.fetch(bootstrapRepository) as? BootstrapRepository.Result.Success
            ?: throw IllegalStateException("Could not load the bootstrap")
        // The SDK counts as enabled only when the provider's marketing feature is true; a null at
        // any step means off.
        val sdkEnabled = bootstrap.provider?.features?.marketing == true
        // Without a profile the result has no configuration, so no named user is available.
        val profile = userProfileRepository.currentProfile()
            ?: return MarketingConfigResult(isSdkEnabled = sdkEnabled, configuration = null)
        val userAllowed = profile.provider.marketingEnabled
        // When the user allows marketing, both channels are switched on through the migrated-user
        // action before the result returns; false or null leaves them as they are.
        if (userAllowed == true) setMarketingChannelsForMigratedUserAction.execute(true)
        // isEnabled follows only the white-label flag, and the named user id is the profile id as
        // text.
        return MarketingConfigResult(
            isSdkEnabled = sdkEnabled,
            configuration = MarketingConfiguration(isEnabled = !isWhiteLabel, userAllowed = userAllowed, airshipNamedUserId = profile.id.toString()),
        )
    }
}

class SetMarketingForUserActionImpl(
    private val iokiService: CombinedApi,
    private val marketingManager: MarketingManager,
) : SetMarketingForUserAction {
    override suspend fun execute(enabled: Boolean): Result2<Unit, Throwable> {
        // The current user is fetched first because the update request carries its version; any
        // non-Success result ends in a failure naming that result.
        val user = when (val result = iokiService.getUser()) {
            is ApiResult.Success -> result.data
            else -> return failure(IllegalStateException("Could not load the user: $result"))
        }
        // Besides the version and marketing consent, the request passes null for its five
        // positional fields.
        val request = ApiUpdateUserRequest(user.version, null, null, null, null, null, marketingConsent = enabled)
        return when (val result = iokiService.updateUser(request)) {
            is ApiResult.Success -> {
                // MarketingManager is told only after the backend accepted the change, so a failed
                // update calls neither onEnable nor onDisable.
                if (enabled) marketingManager.onEnable() else marketingManager.onDisable()
                success(Unit)
            }
            else -> failure(IllegalStateException("Could not set marketing: $result"))
        }
    }
}

class SetMarketingMessageCenterActionImpl(
    private val marketingAdapter: MarketingAdapter,
    @Suppress("unused") private val editUserProfileAction: EditUserProfileAction,
) : SetMarketingMessageCenterAction {
    /**
     * Sets the channel on the adapter and always reports success.
     */
    override suspend fun execute(enabled: Boolean): Result2<Unit, Throwable> {
        marketingAdapter.setMessageCenterEnabled(enabled)
        return success(Unit)
    }
}

class SetMarketingPushActionImpl(
    private val marketingAdapter: MarketingAdapter,
    @Suppress("unused") private val editUserProfileAction: EditUserProfileAction,
) : SetMarketingPushAction {
    override suspend fun execute(enabled: Boolean): Result2<Unit, Throwable> {
        marketingAdapter.setPushEnabled(enabled)
        return success(Unit)
    }
}

class SetMarketingChannelsForMigratedUserActionImpl(
    private val setMarketingMessageCenterAction: SetMarketingMessageCenterAction,
    private val setMarketingPushAction: SetMarketingPushAction,
) : SetMarketingChannelsForMigratedUserAction {
    /**
     * Sets message center first and then push, both to the same value.
     */
    override suspend fun execute(enabled: Boolean) {
        setMarketingMessageCenterAction.execute(enabled)
        setMarketingPushAction.execute(enabled)
    }
}

class StreamMarketingMessagesActionImpl(
    private val inboxMarketingMessages: InboxMarketingMessages,
    private val marketingManager: MarketingManager,
) : StreamMarketingMessagesAction {
    /**
     * combine waits for both sources to emit once, then emits again on every change of either; any
     * status other than USER_ENABLED yields the loaded-empty state instead of the inbox.
     */
    override fun messages(): Flow<InboxState> =
        combine(marketingManager.status, inboxMarketingMessages.messages()) { status, inbox ->
            if (status == MarketingStatus.USER_ENABLED) inbox else InboxState.Loaded.Empty
        }
}
