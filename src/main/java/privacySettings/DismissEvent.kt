/*
 * Runs the privacy settings screen on several knots. One knot per switch (receipts, newsletter,
 * tracking) is fed from a shared, replayed stream of successful privacy-data loads. A separate
 * privacy-data knot drives the section visibility and the load-failure dialog. Errors from the
 * signal handler, dialogs and back navigation leave through buffered channels. Property
 * initialisers run top to bottom, so the channels, signal handler, disposables and switchData must
 * stay above the three switch knots that use them. Everything subscribed is torn down in
 * onCleared.
 */
package privacySettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.CombinedApi
import app.flow.MissingEmailState
import app.flow.NewsletterEffects
import app.flow.PrivacyDataFeature
import app.flow.SignalFeature
import app.flow.ToggleMiddleware
import app.flow.UserReceiptFeature
import app.privacy.data.GetPrivacyDataAction
import app.privacy.data.GetPrivacyDataAction.PrivacyData
import app.privacy.state.PrivacyDataState
import app.tracking.events.AnalyticsEventPrivacyDataClose
import app.tracking.events.AnalyticsEventPrivacyDataRetry
import app.user.UserProfileRepository
import com.dormeria.feature.user.privacy.R
import flow.Feature
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Optional
import knot.Knot
import knot.compositeKnot
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import model.DialogData
import model.SwitchState
import outcome.Result2
import p9.Form
import p9.FormState as NewsletterState
import registration.FormState
import registration.RegistrationChange
import registration.RegistrationFormState
import registration.RegistrationState
import registration.Submission
import registration.ToggleChange
import signal.ErrorHandler
import strings.StringRes
import text.UiText

/**
 * The privacy settings: the policy link, the receipts, newsletter and tracking switches kept in
 * step with the backend (each on a knot of its own, loaded from the user's privacy data), the
 * privacy data, and the screen's messages and dialogs.
 */
internal class DismissEvent(
    private val api: CombinedApi,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel() {

    /** What the retry and close buttons of the dialog ask for. */
    enum class DialogAction { Retry, Close }

    /**
     * Shared by the features of all three switch knots.
     */
    private val settings = UserPrivacySettings(api)
    private val getPrivacyData = GetPrivacyDataAction(api, userProfileRepository)
    /**
     * Collects the signals of the switch knots; init turns those that carry a message into errors.
     */
    private val signals = ErrorHandler.create()
    /**
     * Holds the signal subscription, the switchData connection, each switch knot and each
     * privacy-knot subscription, all disposed in onCleared.
     */
    private val disposables = CompositeDisposable()

    /**
     * Buffered channels accept non-suspending trySend, and each value reaches only one collector
     * of the matching receiveAsFlow.
     */
    private val errors = Channel<UiText>(Channel.BUFFERED)
    private val dialogs = Channel<DialogData>(Channel.BUFFERED)
    private val navigateBack = Channel<Unit>(Channel.BUFFERED)
    /**
     * Stays empty until the feature flags call succeeds with a URL.
     */
    private val privacyPolicyUrl = MutableStateFlow<Optional<String>>(Optional.empty())
    /**
     * Mirrors the current privacy knot's state and is reset to Idle before each new load.
     */
    private val privacyData = MutableStateFlow<PrivacyDataState>(PrivacyDataState.Idle)
    /**
     * Kept out of disposables so a retry can dispose the old knot alone.
     */
    private var privacyKnot: Knot<PrivacyDataState>? = null

    /** One load of the privacy data for the three switches, each time the user's profile changes. */
    private val switchData: Observable<PrivacyData> = getPrivacyData().asObservable()
        .filter { it is Result2.ActionOutcomeSuccess }
        .map { (it as Result2.ActionOutcomeSuccess).value }
        .replay(1)
        .autoConnect(1) { disposables.add(it) }

    /**
     * SignalFeature already reports this knot's signals, so it is marked signalled and gets no
     * extra watcher.
     */
    private val trackingKnot = startSwitchKnot(
        initial = RegistrationState.Idle(),
        features = listOf(MissingEmailState(settings), ToggleMiddleware(), SignalFeature(signals)),
        signalled = true,
    ) { data ->
        when (this) {
            is RegistrationState.Idle -> RegistrationState.Active(data.version, data.analytics?.let { FormState(it) })
            is RegistrationState.Active -> when {
                // Stale data never rolls the state back: at version 5, data of version 4 leaves it
                // as is.
                data.version < version -> this
                // With a change still pending only the version moves, so the user's unconfirmed
                // value survives; data of version 6 keeps the form and sets version 6.
                form?.pending != null -> copy(version = data.version)
                else -> copy(version = data.version, form = data.analytics?.let { FormState(it) })
            }
        }
    }

    /**
     * Same load rule as tracking, but the e-mail from the data is taken even while a change is
     * pending; with no SignalFeature, startSwitchKnot adds the watcher.
     */
    private val newsletterKnot = startSwitchKnot<NewsletterState>(
        initial = NewsletterState.Idle,
        features = listOf(NewsletterEffects(settings)),
    ) { data ->
        when (this) {
            is NewsletterState.Idle -> NewsletterState.Loaded(data.version, data.email, data.newsletter?.let { Form(it) })
            is NewsletterState.Loaded -> when {
                data.version < version -> this
                form?.pending != null -> copy(version = data.version, fieldName = data.email)
                else -> copy(version = data.version, fieldName = data.email, form = data.newsletter?.let { Form(it) })
            }
        }
    }

    /**
     * Same rule again for receipts, with the e-mail kept in text and the switch in submission.
     */
    private val receiptKnot = startSwitchKnot<RegistrationFormState>(
        initial = RegistrationFormState.Idle,
        features = listOf(UserReceiptFeature(settings)),
    ) { data ->
        when (this) {
            is RegistrationFormState.Idle ->
                RegistrationFormState.Loaded(data.version, data.email, data.receipts?.let { Submission(it) })
            is RegistrationFormState.Loaded -> when {
                data.version < version -> this
                submission?.pending != null -> copy(version = data.version, text = data.email)
                else -> copy(version = data.version, text = data.email, submission = data.receipts?.let { Submission(it) })
            }
        }
    }

    init {
        // Signals without a message are dropped, and trySend drops a message when the buffer is
        // full.
        disposables.add(signals.subscribe { signal -> signal.message()?.let { errors.trySend(it) } })
        // Starts loading the privacy data as soon as the view model exists.
        startPrivacyKnot()
        viewModelScope.launch {
            // A failed flags call leaves the URL empty; a null URL also gives an empty Optional.
            val flags = api.getFeatureFlags()
            if (flags is ApiResult.Success) privacyPolicyUrl.value = Optional.ofNullable(flags.data.privacyPolicyUrl)
        }
        // The screen closes once the user is gone (logged out, or the account deleted); the
        // tracking switch starts over.
        var signedIn = false
        // Since signedIn starts false, only a change from present to absent acts: profiles
        // present, present, absent fire once, on the third, while a first absent profile does
        // nothing.
        disposables.add(
            userProfileRepository.getUserProfileFlow().subscribe { profile ->
                if (signedIn && !profile.isPresent) {
                    trackingKnot.change.accept(ToggleChange.Tapped)
                    navigateBack.trySend(Unit)
                }
                signedIn = profile.isPresent
            },
        )
    }

    fun privacyPolicyUrl(): StateFlow<Optional<String>> = privacyPolicyUrl

    fun receiptSwitchState(): Flow<Optional<SwitchState>> = receiptKnot.state.asFlow().map { state ->
        val submission = (state as? RegistrationFormState.Loaded)?.submission
        // While a change is in flight the pending value shows, with the flag true: on=false with
        // pending on=true gives SwitchState(true, true). The result is empty until loaded or when
        // the data has no receipts.
        Optional.ofNullable(submission?.let { SwitchState(it.pending?.on ?: it.on, it.pending != null) })
    }

    fun newsletterSwitchState(): Flow<Optional<SwitchState>> = newsletterKnot.state.asFlow().map { state ->
        val form = (state as? NewsletterState.Loaded)?.form
        // Same derivation for the newsletter, from enabled.
        Optional.ofNullable(form?.let { SwitchState(it.pending?.enabled ?: it.enabled, it.pending != null) })
    }

    fun trackingSwitchState(): Flow<Optional<SwitchState>> = trackingKnot.state.asFlow().map { state ->
        val form = (state as? RegistrationState.Active)?.form
        // Same derivation for tracking, from the analytics form.
        Optional.ofNullable(form?.let { SwitchState(it.pending?.on ?: it.on, it.pending != null) })
    }

    /** The e-mail section shows while receipts or the newsletter are offered. */
    fun newsletterSectionVisible(): Flow<Boolean> =
        combine(receiptSwitchState(), newsletterSwitchState()) { receipts, newsletter ->
            receipts.isPresent || newsletter.isPresent
        }.distinctUntilChanged()

    /**
     * Shown only when the data has loaded and carries a marketing value.
     */
    fun marketingSectionVisible(): Flow<Boolean> =
        privacyData.map { (it as? PrivacyDataState.Data)?.marketing != null }.distinctUntilChanged()

    /**
     * Hidden while loading, on error, and when enabled is null or false.
     */
    fun rideUpdatesSectionVisible(): Flow<Boolean> =
        privacyData.map { (it as? PrivacyDataState.Data)?.enabled == true }.distinctUntilChanged()

    /**
     * Each call gives a flow over the same channel, so several collectors split the events between
     * them.
     */
    fun navigateBack(): Flow<Unit> = navigateBack.receiveAsFlow()

    fun dialogs(): Flow<DialogData> = dialogs.receiveAsFlow()

    fun errors(): Flow<UiText> = errors.receiveAsFlow()

    fun setReceiptEnabled(enabled: Boolean) =
        receiptKnot.change.accept(UserReceiptFeature.ReceiptChange.Checked(enabled))

    fun setNewsletterEnabled(enabled: Boolean) =
        newsletterKnot.change.accept(NewsletterEffects.NewsletterChange.Checked(enabled))

    fun setTrackingEnabled(enabled: Boolean) =
        trackingKnot.change.accept(MissingEmailState.Change.Checked(enabled))

    /**
     * Takes Any? because the action comes back from a DialogData button; any other value is
     * ignored.
     */
    fun onDialogActionClicked(action: Any?) {
        when (action) {
            DialogAction.Retry -> startPrivacyKnot()
            DialogAction.Close -> navigateBack.trySend(Unit)
        }
    }

    /** A failed load stays failed (see [PrivacyDataFeature]), so a retry loads on a new knot. */
    private fun startPrivacyKnot() {
        // Disposing the old knot and resetting to Idle makes the next Error a new one, so a failed
        // retry shows the dialog again.
        privacyKnot?.dispose()
        privacyData.value = PrivacyDataState.Idle
        val knot = compositeKnot<PrivacyDataState> { state { initial = PrivacyDataState.Idle } }
        PrivacyDataFeature(getPrivacyData).attach(knot)
        knot.start()
        privacyKnot = knot
        knot.state.subscribe { state ->
            if (state is PrivacyDataState.Error && privacyData.value !is PrivacyDataState.Error) {
                dialogs.trySend(loadFailedDialog(state.message))
            }
            privacyData.value = state
        }.let(disposables::add)
    }

    /**
     * Retry and Close come back through onDialogActionClicked, and a missing message falls back to
     * the generic error text.
     */
    private fun loadFailedDialog(message: UiText?) = DialogData(
        title = UiText.fromRes(R.string.privacy_data_unavailable),
        message = message ?: UiText.fromRes(StringRes.errorGeneric),
        positiveButton = DialogData.Button(UiText.fromRes(StringRes.retry), DialogAction.Retry, AnalyticsEventPrivacyDataRetry),
        negativeButton = DialogData.Button(UiText.fromRes(StringRes.close), DialogAction.Close, AnalyticsEventPrivacyDataClose),
    )

    /**
     * A knot of one switch with its [features], loaded by [load] from each privacy data; a knot
     * whose features don't hand its signals to the signaler gets a watcher that does.
     */
    private fun <S : Any> startSwitchKnot(
        initial: S,
        features: List<Feature<S>>,
        signalled: Boolean = false,
        load: S.(PrivacyData) -> S,
    ): Knot<S> {
        val knot = compositeKnot<S> { state { this.initial = initial } }
        features.forEach { it.attach(knot) }
        // Adds a reducer that applies load to each privacy data, fed from switchData.
        knot.registerPrime {
            changes { reduce<PrivacyDataLoaded> { change -> load(change.data).only } }
            // switchData replays its last success, so a knot subscribing after a load still gets
            // that data; the first subscriber connects it.
            events { source { switchData.map(::PrivacyDataLoaded) } }
            // Unsignalled knots pass each submit request's request to the signal handler
            // themselves.
            if (!signalled) {
                actions { watch(RegistrationChange.SubmitRequest::class.java) { signals.handle(it.request) } }
            }
        }
        knot.start()
        // Disposed together with the view model.
        disposables.add(knot)
        return knot
    }

    /**
     * Only MessageCenterListener signals yield a message.
     */
    private fun Any.message(): UiText? = (this as? registration.MessageCenterListener)?.message

    /**
     * Wraps the data as a change the knot can reduce.
     */
    private data class PrivacyDataLoaded(val data: PrivacyData)

    override fun onCleared() {
        /**
         * The privacy knot itself is not in disposables, so it is disposed on its own.
         */
        privacyKnot?.dispose()
        disposables.dispose()
    }
}

/** Builds [DismissEvent], which is internal to this package, for [factories.PrivacyFactories]. */
object PrivacySettingsViewModels {
    /**
     * Returning ViewModel keeps the internal class type out of callers' signatures.
     */
    fun create(api: CombinedApi, userProfileRepository: UserProfileRepository): ViewModel =
        DismissEvent(api, userProfileRepository)
}
