/*
 * Runs a small state machine that collects and saves the user's email address. Input methods feed
 * changes into a knot store, which moves from ready to saving to done. A submit request is sent to
 * the profile edit action, and its outcome is fed back into the store as a change. On failure and
 * on a terms check, side effects publish one-off events into a shared subject. The public streams
 * read either the store state or those events.
 */
package app.missingemail

import outcome.Result2 as ActionOutcome
import app.profile.EditUserProfileAction
import app.profile.GetUserProfileAction
import strings.StringRes
import text.UiText
import de.halfbit.knot3.knot
import flow.bindSuspendSource
import flow.flowPerform
import flow.logKnotEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.map

internal class MissingEmailViewModel(
    private val getUserProfileAction: GetUserProfileAction,
    private val editUserProfileAction: EditUserProfileAction,
    private val emailValidator: EmailValidator,
) : AccountViewModel() {

    /**
     * Shared by the watch actions and the navigation and dismiss streams; a PublishSubject does
     * not replay, so a subscriber added later misses earlier events.
     */
    private val events = PublishSubject.create<Any>()

    /**
     * The store is added to disposables, so it is torn down with the view model.
     */
    private val store = knot<MissingEmailState, TermsState, RegistrationChange> {
        logKnotEvents("MissingEmailViewModel")

        state { initial = MissingEmailState.ReadyState("") }

        changes {
            reduce { change ->
                when (this) {
                    is MissingEmailState.ReadyState -> when (change) {
                        is TermsState.EmailChanged -> withEmail(change.email).only
                        TermsState.SaveAction -> MissingEmailState.SavingState(email) + RegistrationChange.SubmitRequest(email)
                        is TermsState.TermsAccepted -> if (change.accepted == false) this + RegistrationChange.FieldEdit else only
                        else -> unexpected(change)
                    }
                    is MissingEmailState.SavingState -> when (change) {
                        // Reaching DoneState lets loadingOnce emit; a failure instead returns to
                        // ReadyState with the same email and asks for the error message.
                        TermsState.SaveAction.SaveSuccess -> MissingEmailState.DoneState.only
                        is TermsState.SaveAction.SaveFailure -> MissingEmailState.ReadyState(email) + RegistrationChange.FocusChange
                        else -> unexpected(change)
                    }
                    // DoneState is terminal here, so every change that arrives in it is handed to
                    // unexpected.
                    MissingEmailState.DoneState -> unexpected(change)
                }
            }
        }

        actions {
            flowPerform<RegistrationChange.SubmitRequest> {
                map {
                    // Each submit request yields exactly one SaveSuccess or SaveFailure, which is
                    // fed back as a change.
                    when (editUserProfileAction.edit(email = it.email)) {
                        is ActionOutcome.Success -> TermsState.SaveAction.SaveSuccess
                        is ActionOutcome.Failure -> TermsState.SaveAction.SaveFailure
                    }
                }
            }
            // The failure text reaches the UI through the navigation stream.
            watch<RegistrationChange.FocusChange> { events.onNext(DiscountItem(UiText.fromResource(StringRes.emailSaveFailed))) }
            watch<RegistrationChange.FieldEdit> { events.onNext(DismissEvent) }
        }

        // Loads the profile once when the store starts. Only accepted == false in ReadyState leads
        // to DismissEvent; true, or null after a failed load, leaves the state unchanged.
        events { bindSuspendSource { when (val outcome = getUserProfileAction()) { is ActionOutcome.Success -> TermsState.TermsAccepted(outcome.value.termsAccepted); is ActionOutcome.Failure -> TermsState.TermsAccepted(null) } } }
    }.also { disposables += it }

    /** Emits once when the state reaches [MissingEmailState.DoneState]. */
    override val loadingOnce: Single<Unit> = store.state.ofType<MissingEmailState.DoneState>().map {}.firstOrError()

    /** Texts carried by [DiscountItem] events. */
    override val navigation: Observable<UiText> = events.ofType<DiscountItem>().map { it.text }

    /** Emits once on the first [DismissEvent]. */
    override val dismissOnce: Single<Unit> = events.ofType<DismissEvent>().map {}.firstOrError()

    /** Emits the email of the first state that carries one. */
    override val initialEmail: Single<String> = store.state.ofType<MissingEmailState.HasEmail>().map { it.email }.firstOrError()

    /** Whether the entered email is currently valid. */
    override val emailValidation: Observable<Boolean> = store.state.ofType<MissingEmailState.HasEmail>().map { emailValidator.validate(it.email) }.distinctUntilChanged()

    /** Whether the current state is [MissingEmailState.ReadyState]. */
    override val editingChanges: Observable<Boolean> = store.state.map { it is MissingEmailState.ReadyState }.distinctUntilChanged()

    /** Updates the entered email. */
    override fun submitEmail(email: String) = store.change.accept(TermsState.EmailChanged(email))

    /** Requests saving of the entered email. */
    override fun cancelEditing() = store.change.accept(TermsState.SaveAction)
}
