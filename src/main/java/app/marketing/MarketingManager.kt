/*
 * Drives the marketing SDK through a Knot state machine. Controller calls and login/logout
 * callbacks become MarketingEvent changes. The reducer maps each state and event to a next
 * MarketingState plus at most one MarketingAction. ToolActions call the injected start,
 * configuration, initialize and de-initialize actions and send their outcome back as a success or
 * failure event, while token and message actions are forwarded without producing events. Callers
 * start the machine with onStart, which moves it from StartState through launch and configuration
 * loading to an enabled, disabled, SDK-disabled or error state, and the status flow condenses that
 * state into three MarketingStatus values.
 */
package app.marketing

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import action.DeInitializeMarketingAction
import action.GetMarketingConfigurationAction
import action.InitializeMarketingAction
import action.StartMarketingToolAction
import app.marketing.MarketingController.MarketingStatus
import com.google.firebase.messaging.RemoteMessage
import de.halfbit.knot3.Knot
import de.halfbit.knot3.knot
import flow.logKnotEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.rxSingle
import logging.LogLevel
import logging.Logger
import message.FirebaseMarketingMessageReceivedAction
import token.NewFirebaseTokenAction

/**
 * The marketing manager is responsible for managing the marketing features
 * and interacting with the Airship SDK.
 */
class MarketingManager(
    private val startMarketingToolAction: StartMarketingToolAction,
    private val getMarketingConfiguration: GetMarketingConfigurationAction,
    private val initializeMarketingAction: InitializeMarketingAction,
    private val deInitializeMarketingAction: DeInitializeMarketingAction,
    newFirebaseTokenAction: NewFirebaseTokenAction,
    firebaseMarketingMessageReceivedAction: FirebaseMarketingMessageReceivedAction,
    initState: MarketingState = MarketingState.StartState,
    loginListener: LoginListener,
    logoutListener: LogoutListener

) : MarketingController {

    /**
     * Login and logout arrive through listener callbacks rather than controller methods; each
     * callback reaches the store only when the listener invokes it.
     */
    init {
        loginListener.setAction { onLoginRequested() }
        logoutListener.setAction { onLogoutRequested() }
    }

    /**
     * Holds the single MarketingState. Events sent through store.change are reduced one at a time,
     * and the actions the reducer emits are handled in the actions block below.
     */
    private val store: Knot<MarketingState, MarketingEvent> = knot<MarketingState, MarketingEvent, MarketingAction> {
        logKnotEvents(this, "Marketing")
        // initState defaults to StartState; another initial state changes which events are
        // accepted, since most branches only handle specific states.
        state { initial = initState }
        changes {
            // Inside reduce, this is the current state; each branch returns either a state with
            // only, meaning no action, or state + action. Event and state pairs that are not
            // listed go to unexpected(c).
            reduce { c ->
                when (c) {
                    // Starting is accepted only from StartState; the state stays StartState while
                    // StartAction launches the SDK.
                    MarketingEvent.StartEvent -> {
                        when (this) {
                            is MarketingState.StartState -> {
                                this + MarketingAction.ToolAction.StartAction
                            }

                            else -> unexpected(c)
                        }
                    }

                    // A failed launch ends in ErrorState; only a later enable, disable, login or
                    // logout request leaves it, each by reloading configuration.
                    MarketingEvent.StartEvent.FailedEvent -> {
                        when (this) {
                            is MarketingState.StartState -> {
                                MarketingState.ErrorState.only
                            }

                            else -> unexpected(c)
                        }
                    }

                    MarketingEvent.AirshipLaunched -> {
                        when (this) {
                            is MarketingState.StartState -> {
                                // After a launch the configuration is loaded with userAllowed
                                // null, so the server value decides whether the user is enabled.
                                MarketingState.LoadingConfigurationState() + MarketingAction.ToolAction.LoadConfigurationAction
                            }

                            else -> unexpected(c)
                        }
                    }

                    is MarketingEvent.ConfigurationEvent.ResultEvent -> {
                        when (this) {
                            is MarketingState.LoadingConfigurationState -> {
                                // The user choice carried in the loading state wins over the
                                // server's userAllowed. Example: LoadingConfigurationState(false)
                                // with config.userAllowed = true and a named user id gives
                                // isUserAllowed = false and DisabledState;
                                // LoadingConfigurationState(null) with the same config gives
                                // EnablingState plus EnableAction with that id.
                                val cEnabled = c.result.isSdkEnabled
                                val config = c.result.configuration
                                val isUserAllowed = this.userAllowed ?: config?.userAllowed
                                val airshipNamedUser = config?.airshipNamedUserId

                                // Order of checks: an SDK switched off in the result goes to
                                // SdkDisabledState, a missing configuration to DisabledState, and
                                // a configuration with isEnabled false to SdkDisabledState again;
                                // only an enabled configuration reaches the user checks.
                                if (!cEnabled) {
                                    MarketingState.SdkDisabledState.only
                                } else if (config == null) {
                                    MarketingState.DisabledState.only
                                } else {
                                    if (!config.isEnabled) {
                                        MarketingState.SdkDisabledState.only
                                    } else if (isUserAllowed == true && airshipNamedUser != null) {
                                        // Enabling needs both an explicit true and a named user
                                        // id; a null isUserAllowed counts as not allowed because
                                        // the checks compare with == true.
                                        MarketingState.EnablingState + MarketingAction.ToolAction.EnableAction(airshipNamedUser)
                                    } else if (isUserAllowed == true && airshipNamedUser == null) {
                                        // Allowed but without a named user is logged and treated
                                        // like a disabled user, so no EnableAction is issued
                                        // without an id.
                                        if (Logger.isEnabled(LogLevel.ERROR)) {
                                            Logger.error(this, "User has allowed marketing, but no airship named user is set", null)
                                        }
                                        MarketingState.DisabledState.only
                                    } else {
                                        MarketingState.DisabledState.only
                                    }
                                }
                            }

                            else -> unexpected(c)
                        }
                    }

                    is MarketingEvent.ConfigurationEvent.FailedEvent -> {
                        when (this) {
                            is MarketingState.LoadingConfigurationState -> {
                                // A failed configuration fetch also ends in ErrorState and drops
                                // any pending user choice held in the loading state.
                                MarketingState.ErrorState.only
                            }

                            else -> unexpected(c)
                        }
                    }

                    // A login reloads configuration from every other state and resets the pending
                    // choice to null, so the server configuration decides. While loading, the
                    // in-flight request is kept; while starting, the launch is kept and loads
                    // configuration itself; SdkDisabledState ignores logins.
                    MarketingEvent.InitializeEvent.RequestEvent -> {
                        when (this) {
                            is MarketingState.LoadingConfigurationState, MarketingState.SdkDisabledState, MarketingState.StartState -> {
                                only
                            }

                            else -> MarketingState.LoadingConfigurationState() + MarketingAction.ToolAction.LoadConfigurationAction
                        }
                    }

                    // Only EnablingState accepts this result. If a DisableAction replaced the
                    // enable before it finished, switchMapSingle has already dropped the enable
                    // result, so this event does not arrive in DisablingState.
                    MarketingEvent.InitializeEvent.InitializedEvent -> {
                        when (this) {
                            is MarketingState.EnablingState -> {
                                MarketingState.EnabledState.only
                            }

                            else -> unexpected(c)
                        }
                    }

                    MarketingEvent.InitializeEvent.FailedEvent -> {
                        when (this) {
                            is MarketingState.EnablingState -> {
                                // An initialize failure ends in ErrorState without issuing a
                                // DisableAction.
                                MarketingState.ErrorState.only
                            }

                            else -> unexpected(c)
                        }
                    }

                    // Enable requests are not valid before onStart. While loading, only the
                    // pending choice changes to true and the in-flight load is kept; Enabled,
                    // Enabling and SdkDisabled ignore the request. Disabled, Disabling and Error
                    // reload with userAllowed true; from Disabling, the new
                    // LoadConfigurationAction replaces the running DisableAction through
                    // switchMapSingle, so its DisabledEvent never arrives.
                    MarketingEvent.EnableEvent.RequestedEvent -> {
                        when (this) {
                            is MarketingState.StartState -> {
                                unexpected(c)
                            }

                            is MarketingState.LoadingConfigurationState -> {
                                MarketingState.LoadingConfigurationState(true).only
                            }

                            is MarketingState.EnabledState,
                                is MarketingState.EnablingState,
                                is MarketingState.SdkDisabledState,
                            -> {
                                only
                            }

                            else -> MarketingState.LoadingConfigurationState(true) + MarketingAction.ToolAction.LoadConfigurationAction
                        }
                    }

                    // Disable mirrors enable. Enabled or Enabling start a DisableAction, which
                    // from Enabling cancels the running EnableAction. Already disabled states
                    // ignore the request, and ErrorState, the only state reaching else, reloads
                    // with userAllowed false so the server can still report SdkDisabled or
                    // Disabled.
                    MarketingEvent.DisableEvent.RequestedEvent -> {
                        when (this) {
                            is MarketingState.StartState -> {
                                unexpected(c)
                            }

                            is MarketingState.LoadingConfigurationState -> {
                                MarketingState.LoadingConfigurationState(false).only
                            }

                            is MarketingState.EnabledState,
                                is MarketingState.EnablingState,
                            -> {
                                MarketingState.DisablingState + MarketingAction.ToolAction.DisableAction
                            }

                            is MarketingState.DisabledState,
                                is MarketingState.DisablingState,
                                is MarketingState.SdkDisabledState,
                            -> {
                                only
                            }

                            else -> MarketingState.LoadingConfigurationState(false) + MarketingAction.ToolAction.LoadConfigurationAction
                        }
                    }

                    // A successful de-initialize settles in DisabledState; status reports
                    // USER_DISABLED for both this and DisablingState.
                    MarketingEvent.DisabledEvent -> {
                        when (this) {
                            is MarketingState.DisablingState -> {
                                MarketingState.DisabledState.only
                            }

                            else -> unexpected(c)
                        }
                    }

                    MarketingEvent.DisableEvent.FailedEvent -> {
                        when (this) {
                            is MarketingState.DisablingState -> {
                                // A failed de-initialize is not retried. Instead configuration
                                // reloads with userAllowed null, so the server's userAllowed
                                // decides and can lead back to EnablingState.
                                MarketingState.LoadingConfigurationState() + MarketingAction.ToolAction.LoadConfigurationAction
                            }

                            else -> unexpected(c)
                        }
                    }

                    // Logout handles states like a disable request: it disables an active SDK and
                    // makes a pending load resolve with userAllowed false; only ErrorState reaches
                    // the else branch.
                    MarketingEvent.LogoutEvent -> {
                        when (this) {
                            is MarketingState.StartState -> {
                                unexpected(c)
                            }

                            is MarketingState.EnabledState,
                                is MarketingState.EnablingState,
                            -> {
                                MarketingState.DisablingState + MarketingAction.ToolAction.DisableAction
                            }

                            is MarketingState.DisabledState,
                                is MarketingState.DisablingState,
                                is MarketingState.SdkDisabledState,
                            -> {
                                only
                            }

                            is MarketingState.LoadingConfigurationState -> {
                                MarketingState.LoadingConfigurationState(false).only
                            }

                            else -> MarketingState.LoadingConfigurationState(false) + MarketingAction.ToolAction.LoadConfigurationAction
                        }
                    }

                    is MarketingEvent.NewTokenEvent -> {
                        // Tokens are forwarded only while Enabled; in any other state they are
                        // dropped rather than queued, and the state does not change.
                        when (this) {
                            is MarketingState.EnabledState -> {
                                this + MarketingAction.NewTokenAction(c.token)
                            }

                            else -> only
                        }
                    }

                    is MarketingEvent.MessageReceivedEvent -> {
                        // Messages follow the same rule as tokens: they are handled only in
                        // EnabledState and otherwise discarded.
                        when (this) {
                            is MarketingState.EnabledState -> {
                                this + MarketingAction.MessageReceivedAction(c.message)
                            }

                            else -> only
                        }
                    }
                }
            }
        }
        // ToolActions are performed and must map back to an event; the other two actions are
        // watched, so they run their side effect and send nothing back.
        actions {
            perform<MarketingAction.ToolAction> {
                // switchMapSingle keeps at most one tool action running. A new one disposes the
                // previous Single, which cancels its coroutine and drops its result event.
                switchMapSingle { performAction(it) }
            }
            watch<MarketingAction.NewTokenAction> {
                // Runs for each NewTokenAction the reducer emits, which it does only in
                // EnabledState.
                newFirebaseTokenAction.execute(it.token)
            }
            watch<MarketingAction.MessageReceivedAction> {
                firebaseMarketingMessageReceivedAction.execute(it.message)
            }
        }
    }

    private val state: Observable<MarketingState> = store.state

    /**
     * Maps the state stream to three statuses: Start, LoadingConfiguration, Enabling, Disabling,
     * Disabled and Error all read USER_DISABLED. distinctUntilChanged suppresses repeats such as
     * Disabled followed by LoadingConfiguration.
     */
    override val status: Flow<MarketingStatus> = (
        store.state
            .asFlow()
            .map {
                when (it) {
                    is MarketingState.EnabledState -> MarketingStatus.USER_ENABLED
                    is MarketingState.SdkDisabledState -> MarketingStatus.SDK_DISABLED
                    else -> MarketingStatus.USER_DISABLED
                }
            }
    ).distinctUntilChanged()

    /**
     * Must be called before any enable, disable or logout request; those events in StartState go
     * to unexpected, and so does a second call once the state has left StartState.
     */
    override fun onStart() {
        store.change.accept(MarketingEvent.StartEvent)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        store.change.accept(MarketingEvent.MessageReceivedEvent(message))
    }

    override fun onEnable() {
        store.change.accept(MarketingEvent.EnableEvent.RequestedEvent)
    }

    override fun onDisable() {
        store.change.accept(MarketingEvent.DisableEvent.RequestedEvent)
    }

    override fun onNewToken(token: String) {
        store.change.accept(MarketingEvent.NewTokenEvent(token))
    }

    private fun onLoginRequested() {
        store.change.accept(MarketingEvent.InitializeEvent.RequestEvent)
    }

    private fun onLogoutRequested() {
        store.change.accept(MarketingEvent.LogoutEvent)
    }

    /**
     * The when is exhaustive over the sealed ToolAction subclasses, so a new subclass needs a
     * branch here. Each branch returns a Single that emits either a success or a failure event.
     */
    private fun performAction(action: MarketingAction.ToolAction): Single<MarketingEvent> {
        return when (action) {
            is MarketingAction.ToolAction.EnableAction -> enableMarketing(action)
            is MarketingAction.ToolAction.LoadConfigurationAction -> loadConfiguration()
            is MarketingAction.ToolAction.StartAction -> launch()
            is MarketingAction.ToolAction.DisableAction -> deInitialize()
        }
    }

    /**
     * Starts airship and returns the next event.
     */
    private fun launch(): Single<MarketingEvent> {
        // Unconfined starts the suspending call on the subscribing thread without a dispatcher
        // switch; the coroutine is cancelled if switchMapSingle disposes this Single.
        return rxSingle<MarketingEvent>(Dispatchers.Unconfined) {
            startMarketingToolAction.execute()
            MarketingEvent.AirshipLaunched
        }.doOnError {
            if (Logger.isEnabled(LogLevel.ERROR)) {
                Logger.error(this, "Failed to launch Airship!", it)
            }
        }.onErrorReturnItem(MarketingEvent.StartEvent.FailedEvent)
    }

    private fun loadConfiguration(): Single<MarketingEvent> {
        return rxSingle<MarketingEvent>(Dispatchers.Unconfined) {
            // The result carries both the SDK switch and an optional configuration; the reducer
            // reads isSdkEnabled, isEnabled, userAllowed and airshipNamedUserId from it.
            val result = getMarketingConfiguration.execute()
            MarketingEvent.ConfigurationEvent.ResultEvent(result)
        }.doOnError {
            if (Logger.isEnabled(LogLevel.ERROR)) {
                Logger.error(this, "Failed to get marketing configuration", it)
            }
        }.onErrorReturnItem(MarketingEvent.ConfigurationEvent.FailedEvent)
    }

    /**
     * Enables Airship and returns the next event.
     */
    private fun enableMarketing(action: MarketingAction.ToolAction.EnableAction): Single<MarketingEvent> {
        return rxSingle<MarketingEvent>(Dispatchers.Unconfined) {
            // The named user id comes only from the EnableAction built in the configuration result
            // branch, where it is checked to be non-null.
            initializeMarketingAction.execute(action.airshipNamedUserId)
            MarketingEvent.InitializeEvent.InitializedEvent
        }.doOnError {
            if (Logger.isEnabled(LogLevel.ERROR)) {
                Logger.error(this, "Failed to initialize marketing", it)
            }
        }.onErrorReturnItem(MarketingEvent.InitializeEvent.FailedEvent)
    }

    /**
     * Disables Airship and returns the next event.
     */
    private fun deInitialize(): Single<MarketingEvent> {
        return rxSingle<MarketingEvent>(Dispatchers.Unconfined) {
            deInitializeMarketingAction.execute()
            MarketingEvent.DisabledEvent
        }.doOnError {
            if (Logger.isEnabled(LogLevel.ERROR)) {
                Logger.error(this, "Failed to deinitialize marketing", it)
            }
        }.onErrorReturnItem(MarketingEvent.DisableEvent.FailedEvent)
    }

    /**
     * LoadingConfigurationState is the only state that carries data; every other state is a
     * singleton compared by identity in the reducer.
     */
    sealed class MarketingState {
        /**
         * Initial state.
         */
        data object StartState : MarketingState() {
            override fun toString(): String = "Start"
        }

        /**
         * Loading configuration state.
         *
         * @param userAllowed The user's allowed state, or null if unknown.
         */
        data class LoadingConfigurationState(
            val userAllowed: Boolean? = null
        ) : MarketingState() {
            override fun toString(): String = "LoadingConfiguration(userAllowed=$userAllowed)"
        }

        /**
         * SDK is disabled by the server state.
         */
        data object SdkDisabledState : MarketingState() {
            override fun toString(): String = "SdkDisabled"
        }

        /**
         * SDK is enabled by the server and user disabled state.
         */
        data object DisabledState : MarketingState() {
            override fun toString(): String = "Disabled"
        }

        /**
         * Enabling state.
         */
        data object EnablingState : MarketingState() {
            override fun toString(): String = "Enabling"
        }

        /**
         * Enabled state.
         */
        data object EnabledState : MarketingState() {
            override fun toString(): String = "Enabled"
        }

        /**
         * Disabling state.
         */
        data object DisablingState : MarketingState() {
            override fun toString(): String = "Disabling"
        }

        /**
         * Error state.
         */
        data object ErrorState : MarketingState() {
            override fun toString(): String = "Error"
        }
    }

    /**
     * ToolAction subclasses go through performAction and yield events, while MessageReceivedAction
     * and NewTokenAction are only forwarded.
     */
    private sealed class MarketingAction {

        /**
         * Actions performed against the marketing SDK, each producing the next event.
         */
        sealed class ToolAction : MarketingAction() {

            /**
             * Disable action.
             */
            data object DisableAction : ToolAction() {
                override fun toString(): String = "Disable"
            }

            /**
             * Enable action.
             */
            data class EnableAction(
                val airshipNamedUserId: String
            ) : ToolAction() {
                override fun toString(): String = "Enable(airshipNamedUserId=$airshipNamedUserId)"
            }

            /**
             * Load configuration action.
             */
            data object LoadConfigurationAction : ToolAction() {
                override fun toString(): String = "LoadConfiguration"
            }

            /**
             * Start action.
             */
            data object StartAction : ToolAction() {
                override fun toString(): String = "Start"
            }
        }

        /**
         * Message received action.
         */
        data class MessageReceivedAction(
            val message: RemoteMessage
        ) : MarketingAction() {

            override fun toString(): String {
                return "MessageReceived(message=$message)"
            }
        }

        /**
         * New token action.
         */
        data class NewTokenAction(
            val token: String
        ) : MarketingAction() {
            override fun toString(): String = "NewToken(token=$token)"
        }
    }

    /**
     * Events come from the controller methods, the login and logout callbacks, and the Singles
     * returned by performAction.
     */
    private sealed class MarketingEvent {

        /**
         * Event to start airship.
         */
        data object StartEvent : MarketingEvent() {
            override fun toString(): String = "Start"

            /**
             * Failed to start airship.
             */
            data object FailedEvent : MarketingEvent() {
                /**
                 * This FailedEvent is nested in StartEvent but extends MarketingEvent directly, so
                 * it is its own case in the reducer and is not matched by the StartEvent branch.
                 */
                override fun toString(): String = "Failed"
            }
        }

        /**
         * Airship launched event.
         */
        data object AirshipLaunched : MarketingEvent() {
            override fun toString(): String = "AirshipLaunched"
        }

        /**
         * Configuration events.
         */
        sealed class ConfigurationEvent : MarketingEvent() {

            /**
             * Configuration result event.
             *
             * @param result The configuration result.
             */
            data class ResultEvent(
                val result: GetMarketingConfigurationAction.MarketingConfigResult
            ) : ConfigurationEvent() {

                override fun toString(): String {
                    return "Result(result=$result)"
                }
            }

            /**
             * Failed to get configuration event.
             */
            data object FailedEvent : ConfigurationEvent() {
                /**
                 * Several events print as Failed or Requested, so their string forms alone do not
                 * tell them apart; only the class does.
                 */
                override fun toString(): String = "Failed"
            }
        }

        /**
         * Initialize events.
         */
        sealed class InitializeEvent : MarketingEvent() {

            /**
             * Request to initialize marketing.
             */
            data object RequestEvent : InitializeEvent() {
                override fun toString(): String = "Request"
            }

            /**
             * Marketing is initialized.
             */
            data object InitializedEvent : InitializeEvent() {
                override fun toString(): String = "Initialized"
            }

            /**
             * Failed to initialize marketing.
             */
            data object FailedEvent : InitializeEvent() {
                override fun toString(): String = "Failed"
            }
        }


        /**
         * Enable events.
         */
        sealed class EnableEvent : MarketingEvent() {

            /**
             * Request to enable marketing.
             */
            data object RequestedEvent : EnableEvent() {
                override fun toString(): String = "Requested"
            }
        }

        /**
         * Disable events.
         */
        sealed class DisableEvent : MarketingEvent() {

            /**
             * Request to disable marketing.
             */
            data object RequestedEvent : DisableEvent() {

                override fun toString(): String = "Requested"
            }

            /**
             * Failed to disable marketing.
             */
            data object FailedEvent : DisableEvent() {

                override fun toString(): String = "Failed"
            }
        }

        /**
         * Disabled event.
         */
        data object DisabledEvent : MarketingEvent() {
            override fun toString(): String = "Disabled"
        }

        /**
         * User logged out event.
         */
        data object LogoutEvent : MarketingEvent()

        /**
         * New token event.
         */
        data class NewTokenEvent(
            val token: String
        ) : MarketingEvent() {
            override fun toString(): String {
                return "NewToken(token=$token)"
            }
        }

        /**
         * Message received event.
         */
        data class MessageReceivedEvent(
            val message: RemoteMessage
        ) : MarketingEvent() {
            override fun toString(): String {
                return "MessageReceived(message=$message)"
            }
        }
    }
}
