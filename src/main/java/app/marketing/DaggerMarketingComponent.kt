/*
 * Assembles the marketing object graph from app-level dependencies, creating each action and
 * listener once in the constructor. Kotlin initializes properties top to bottom, so each provider
 * call must sit below the properties it takes: the adapter and the push and message-center actions
 * come before the configuration action and the manager that use them. The public properties are
 * what other code reads. The four source and listener properties at the end adapt the manager and
 * the shared listeners into the app-start, session and messaging hooks.
 */
package app.marketing

import android.app.Application
import app.api.CombinedApi
import app.profile.EditUserProfileAction
import app.user.UserProfileRepository
import bootstrap.BootstrapRepository
import config.Environment
import messaging.MessagingListener
import session.AppStartSource
import session.LoginSource
import session.LogoutSource

/**
 * The marketing graph, built by hand from [MarketingModule] the way its comments pair the
 * providers: one adapter, one manager and one pair of login/logout listeners shared by all.
 */
class DaggerMarketingComponent(
    application: Application,
    iokiService: CombinedApi,
    bootstrapRepository: BootstrapRepository,
    userProfileRepository: UserProfileRepository,
    environment: Environment,
    module: MarketingModule = MarketingModule(),
) : MarketingComponent {
    /**
     * Empty, so every provider that takes this set sees no white-label features; the same set goes
     * to the adapter, the configuration action and the feature-flag action.
     */
    private val whiteLabelFeatures = emptySet<WhiteLabelFeature>()
    /**
     * The same event loop object is given to the adapter and exposed below as marketingScope.
     */
    private val eventLoop = MarketingEventLoop()
    private val adapter = module.provideMarketingAdapter(application, eventLoop, whiteLabelFeatures, environment)
    /**
     * One profile-edit action, shared by the push and message-center actions.
     */
    private val editUserProfileAction = EditUserProfileAction(iokiService, userProfileRepository)
    /**
     * Created once so that the manager and the login and logout sources below wrap the same
     * listener objects.
     */
    private val loginListener = module.provideLoginListener()
    private val logoutListener = module.provideLogoutListener()

    override val setMarketingPushAction = module.provideSetMarketingPushAction(adapter, editUserProfileAction)
    override val setMarketingMessageCenterAction = module.provideSetMarketingMessageCenterAction(adapter, editUserProfileAction)
    /**
     * Needs both set-channel actions above, which it receives through the migrated-user action
     * along with the bootstrap and profile repositories.
     */
    override val marketingConfigurationAction = module.provideMarketingConfigurationAction(
        bootstrapRepository,
        userProfileRepository,
        whiteLabelFeatures,
        module.provideSetMarketingChannelsForMigratedUserAction(setMarketingMessageCenterAction, setMarketingPushAction),
    )
    override val initializeMarketingAction = module.provideInitializeMarketingAction(
        adapter,
        module.provideUserEnabledPushMarketingAction(userProfileRepository),
        module.provideUserEnabledMessageCenterMarketingAction(userProfileRepository),
    )
    /**
     * Comes from provideDeInitializeMarketingAction over the shared adapter, and this same object
     * is also passed to the manager.
     */
    override val marketingAdapterAction = module.provideDeInitializeMarketingAction(adapter)

    /**
     * Takes the configuration, initialize and adapter actions declared above as arguments, so it
     * must stay below them.
     */
    val marketingManager: MarketingManager = module.provideMarketingManager(
        module.provideStartMarketingToolAction(adapter),
        marketingConfigurationAction,
        initializeMarketingAction,
        marketingAdapterAction,
        module.provideNewFirebaseTokenAction(application),
        module.provideFirebaseMarketingMessageReceivedAction(application),
        loginListener,
        logoutListener,
    )

    override val marketingScope: ActionScope = eventLoop
    override val marketingAdapterStateAction = module.provideMarketingAdapterAction(adapter)
    /**
     * Uses marketingManager, so it must stay after it.
     */
    override val marketingServiceAction = module.provideMarketingServiceAction(iokiService, marketingManager)
    override val marketingPlatformAction = module.provideMarketingPlatformAction(adapter)
    override val userMarketingAction = module.provideUserMarketingAction(adapter)
    override val marketingFeatureFlagAction = module.provideMarketingFeatureFlagAction(whiteLabelFeatures)
    /**
     * The inbox message source is created inline here and is used only by this stream action.
     */
    override val inboxMarketingMessagesStreamAction =
        module.provideInboxMarketingMessagesStreamAction(module.provideInboxMarketingMessages(), marketingManager)
    override val marketingTag = module.provideMarketingTag()

    /**
     * The login and logout sources wrap the same listener objects the manager received, so both
     * sides see the same instances.
     */
    val appStartSource: AppStartSource = module.provideAppStartListener(module.provideMarketingManagerAppStartListener(marketingManager))
    val loginSource: LoginSource = module.provideMarketingLoginListener(loginListener)
    val logoutSource: LogoutSource = module.provideMarketingLogoutListener(logoutListener)
    val messagingListener: MessagingListener = module.provideMarketingFirebaseListener(marketingManager)
}
