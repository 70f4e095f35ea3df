/*
 * Builds the marketing objects through factory methods that take their dependencies as parameters
 * and mostly return new instances typed as interfaces. One MarketingAdapter feeds most of the
 * actions. Those actions, the Firebase token and message actions and the two session listeners all
 * go into MarketingManagerImpl. The manager is then passed to the app-start listener, the
 * messaging listener, the per-user service action and the inbox stream action. The module keeps no
 * state, so any sharing of objects depends on the caller reusing the instances it gets back.
 */
package app.marketing

import actions.DeleteMarketingMessagesAction
import actions.DeleteMarketingMessagesActionImpl
import actions.InitializeMarketingAction
import actions.InitializeMarketingActionImpl
import actions.MarketingAdapterAction
import actions.MarketingAdapterActionImpl
import actions.MarketingAdapterStateAction
import actions.MarketingAdapterStateActionImpl
import actions.MarketingConfigurationAction
import actions.MarketingConfigurationActionImpl
import actions.MarketingFeatureFlagAction
import actions.MarketingFeatureFlagActionImpl
import actions.SetMarketingChannelsForMigratedUserAction
import actions.SetMarketingChannelsForMigratedUserActionImpl
import actions.SetMarketingForUserAction
import actions.SetMarketingForUserActionImpl
import actions.SetMarketingMessageCenterAction
import actions.SetMarketingMessageCenterActionImpl
import actions.SetMarketingPushAction
import actions.SetMarketingPushActionImpl
import actions.StartMarketingToolAction
import actions.StartMarketingToolActionImpl
import actions.StreamMarketingMessagesAction
import actions.StreamMarketingMessagesActionImpl
import actions.UserEnabledMessageCenterMarketingAction
import actions.UserEnabledMessageCenterMarketingActionImpl
import actions.UserEnabledPushMarketingAction
import actions.UserEnabledPushMarketingActionImpl
import actions.UserMarketingAction
import actions.UserMarketingActionImpl
import inbox.InboxMarketingMessages
import inbox.InboxMarketingMessagesFactory
import pushmessage.FirebaseMarketingMessageReceivedAction
import pushmessage.FirebaseMarketingMessageReceivedActionFactory
import pushtoken.NewFirebaseTokenAction
import pushtoken.NewFirebaseTokenActionFactory
import tagging.MarketingTagFactory
import adapter.MarketingAdapter
import adapter.MarketingAdapterFactory
import adapter.MessageCenterListener
import bootstrap.BootstrapRepository
import app.api.CombinedApi
import app.user.UserProfileRepository
import android.app.Application
import config.Environment
import app.profile.EditUserProfileAction
import messaging.MessagingListener
import session.AppStartSource
import session.LoginSource
import session.LogoutSource

class MarketingModule {
    /**
     * Returns the adapter-state action. The MarketingAdapterAction comes from
     * provideDeInitializeMarketingAction instead.
     */
    fun provideMarketingAdapterAction(marketingAdapter: MarketingAdapter): MarketingAdapterStateAction = MarketingAdapterStateActionImpl(marketingAdapter)

    fun provideUserMarketingAction(marketingAdapter: MarketingAdapter): UserMarketingAction = UserMarketingActionImpl(marketingAdapter)

    /**
     * Each call creates a new listener whose action is unset until someone calls setAction. A
     * login reported before that throws.
     */
    fun provideLoginListener(): LoginListener = LoginListener()

    fun provideLogoutListener(): LogoutListener = LogoutListener()

    /**
     * Returns the same object it receives, typed as LoginSource. The session side and the manager
     * therefore share one listener only when both are given the same instance.
     */
    fun provideMarketingLoginListener(marketingManagerLoginListener: LoginListener): LoginSource = marketingManagerLoginListener

    /**
     * Same pattern as for login: the argument itself comes back as a LogoutSource.
     */
    fun provideMarketingLogoutListener(marketingManagerLogoutListener: LogoutListener): LogoutSource = marketingManagerLogoutListener

    /**
     * The first six arguments are positional and follow MarketingManagerImpl's constructor order,
     * while the two listeners are passed by name. The MarketingAdapterAction arrives here under
     * the name deInitializeMarketingAction.
     */
    fun provideMarketingManager(
        startMarketingToolAction: StartMarketingToolAction,
        getMarketingConfiguration: MarketingConfigurationAction,
        initializeMarketingAction: InitializeMarketingAction,
        deInitializeMarketingAction: MarketingAdapterAction,
        newFirebaseTokenAction: NewFirebaseTokenAction,
        firebaseMarketingMessageReceivedAction: FirebaseMarketingMessageReceivedAction,
        loginListener: LoginListener,
        logoutListener: LogoutListener,
    ): MarketingManager = MarketingManagerImpl(
        startMarketingToolAction,
        getMarketingConfiguration,
        initializeMarketingAction,
        deInitializeMarketingAction,
        newFirebaseTokenAction,
        firebaseMarketingMessageReceivedAction,
        loginListener = loginListener,
        logoutListener = logoutListener,
    )

    /**
     * Needs a finished manager, so the manager has to be built before this listener.
     */
    fun provideMarketingManagerAppStartListener(marketingManager: MarketingManager): AppStartListener = AppStartListener(marketingManager)

    /**
     * Returns its argument unchanged, typed as AppStartSource.
     */
    fun provideAppStartListener(marketingManagerAppStartListener: AppStartListener): AppStartSource = marketingManagerAppStartListener

    /**
     * This is the action that provideMarketingManager receives as its deinitialize step.
     */
    fun provideDeInitializeMarketingAction(marketingAdapter: MarketingAdapter): MarketingAdapterAction = MarketingAdapterActionImpl(marketingAdapter)

    fun provideMarketingPlatformAction(marketingAdapter: MarketingAdapter): DeleteMarketingMessagesAction = DeleteMarketingMessagesActionImpl(marketingAdapter)

    /**
     * Built from the Application by a factory. Within this module only the manager takes it.
     */
    fun provideFirebaseMarketingMessageReceivedAction(application: Application): FirebaseMarketingMessageReceivedAction = FirebaseMarketingMessageReceivedActionFactory.create(application)

    fun provideMarketingConfigurationAction(
        bootstrapRepository: BootstrapRepository,
        userProfileRepository: UserProfileRepository,
        whiteLabelFeatures: Set<@JvmSuppressWildcards WhiteLabelFeature>,
        setMarketingChannelsForMigratedUserAction: SetMarketingChannelsForMigratedUserAction,
    ): MarketingConfigurationAction = MarketingConfigurationActionImpl(
        bootstrapRepository,
        userProfileRepository,
        false,
        setMarketingChannelsForMigratedUserAction,
    )

    /**
     * Built with no inputs. Within this module only the inbox stream action consumes it.
     */
    fun provideInboxMarketingMessages(): InboxMarketingMessages = InboxMarketingMessagesFactory.create()

    /**
     * Pairs the adapter with the two preference checks, both of which read UserProfileRepository.
     */
    fun provideInitializeMarketingAction(
        marketingAdapter: MarketingAdapter,
        userEnabledPushMarketingAction: UserEnabledPushMarketingAction,
        userEnabledMessageCenterMarketingAction: UserEnabledMessageCenterMarketingAction,
    ): InitializeMarketingAction = InitializeMarketingActionImpl(marketingAdapter, userEnabledPushMarketingAction, userEnabledMessageCenterMarketingAction)

    fun provideMarketingFeatureFlagAction(whiteLabelFeatures: Set<@JvmSuppressWildcards WhiteLabelFeature>): MarketingFeatureFlagAction =
        MarketingFeatureFlagActionImpl(false)

    fun provideNewFirebaseTokenAction(application: Application): NewFirebaseTokenAction = NewFirebaseTokenActionFactory.create(application)

    fun provideStartMarketingToolAction(marketingAdapter: MarketingAdapter): StartMarketingToolAction = StartMarketingToolActionImpl(marketingAdapter)

    /**
     * The handler forwards each new token and each received message straight to this manager.
     */
    fun provideMarketingFirebaseListener(marketingManager: MarketingManager): MessagingListener = FirebaseTokenHandler(marketingManager)

    /**
     * The listener is handed to the adapter factory. MarketingEventLoop is one
     * MessageCenterListener, and it turns each onShowMessageCenter id into an event on its flow.
     */
    fun provideMarketingAdapter(
        application: Application,
        onShowMessageCenterListener: MessageCenterListener,
        whiteLabelFeatures: Set<@JvmSuppressWildcards WhiteLabelFeature>,
        environment: Environment,
    ): MarketingAdapter = MarketingAdapterFactory.create(
        application,
        onShowMessageCenterListener,
        null,
        environment,
    )

    fun provideUserEnabledPushMarketingAction(userProfileRepository: UserProfileRepository): UserEnabledPushMarketingAction = UserEnabledPushMarketingActionImpl(userProfileRepository)

    fun provideUserEnabledMessageCenterMarketingAction(userProfileRepository: UserProfileRepository): UserEnabledMessageCenterMarketingAction =
        UserEnabledMessageCenterMarketingActionImpl(userProfileRepository)

    /**
     * Depends on both the API and the manager, so the manager is built before this action.
     */
    fun provideMarketingServiceAction(iokiService: CombinedApi, marketingManager: MarketingManager): SetMarketingForUserAction =
        SetMarketingForUserActionImpl(iokiService, marketingManager)

    /**
     * Each call creates a tag source with MarketingTagFactory.create() and returns its tag(). The
     * string is not cached.
     */
    fun provideMarketingTag(): String = MarketingTagFactory.create().tag()

    /**
     * The message-centre and push setters share the adapter and EditUserProfileAction.
     */
    fun provideSetMarketingMessageCenterAction(marketingAdapter: MarketingAdapter, editUserProfileAction: EditUserProfileAction): SetMarketingMessageCenterAction =
        SetMarketingMessageCenterActionImpl(marketingAdapter, editUserProfileAction)

    fun provideSetMarketingPushAction(marketingAdapter: MarketingAdapter, editUserProfileAction: EditUserProfileAction): SetMarketingPushAction =
        SetMarketingPushActionImpl(marketingAdapter, editUserProfileAction)

    /**
     * The implementation takes the message-centre setter first and the push setter second, by
     * position.
     */
    fun provideSetMarketingChannelsForMigratedUserAction(
        setMarketingMessageCenterAction: SetMarketingMessageCenterAction,
        setMarketingPushAction: SetMarketingPushAction,
    ): SetMarketingChannelsForMigratedUserAction = SetMarketingChannelsForMigratedUserActionImpl(
        setMarketingMessageCenterAction,
        setMarketingPushAction,
    )

    /**
     * The parameter named inboxMarketingMessagesStreamAction is the InboxMarketingMessages source,
     * not a stream action. It is paired with the manager.
     */
    fun provideInboxMarketingMessagesStreamAction(inboxMarketingMessagesStreamAction: InboxMarketingMessages, marketingManager: MarketingManager): StreamMarketingMessagesAction =
        StreamMarketingMessagesActionImpl(inboxMarketingMessagesStreamAction, marketingManager)
}
