/*
 * Drives a message center screen from a Knot store. Inbox states and a visibility check become
 * MessageChange values, and a reducer folds them into MessageCenterState, which is mapped to
 * FeedbackState for the view. UI events enter through dispatchEvent, which either pushes changes
 * into the store or calls marketing actions directly. A ShowSlideEffect from the reducer triggers
 * setMarketingForUserAction, and a failed call is fed back as HideSlideChange. The same
 * FeedbackState stream is exposed as a StateFlow and, reduced to its non-null messages, as an
 * effects stream.
 */
package app.messagecenter

import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx3.asFlow
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.EventsBuilder
import de.halfbit.knot3.Knot
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot
import app.coroutine.SuspendAction
import app.coroutine.SuspendTask
import app.coroutine.invoke
import app.di2.ClockSource
import app.di2.DateFormatter
import flow.bindFlowSource
import flow.bindSuspendSource
import flow.flowPerform
import flow.logKnotEvents
import marketing.DeleteMarketingMessagesAction
import marketing.SetMarketingForUserAction
import marketing.StreamMarketingMessagesAction
import marketing.StreamMarketingMessagesAction.InboxState
import outcome.Result2
import scope.collectInScope
import strings.StringRes
import text.UiText

class MessageCenterViewModel(
    streamMarketingMessagesAction: StreamMarketingMessagesAction,
    shouldDemonstrateSlideMessageAction: SuspendTask,
    private val registerDemonstratedSlideMessageAction: SuspendAction,
    private val deleteMarketingMessagesAction: DeleteMarketingMessagesAction,
    private val setMarketingForUserAction: SetMarketingForUserAction,
    private val timeProvider: ClockSource,
    private val timeFormatter: DateFormatter
) : BaseViewModel() {

    /**
     * This must be declared before state and effects because Kotlin runs property initializers in
     * order and both of them read store. Constructor properties such as setMarketingForUserAction
     * are already set when the builder runs. The store is added to disposables, so its lifetime is
     * tied to that container.
     */
    private val store: Knot<MessageCenterState, MessageChange> = knot<MessageCenterState, MessageChange, SlideEffects> {
        configureStore(shouldDemonstrateSlideMessageAction, streamMarketingMessagesAction, this@MessageCenterViewModel, this)
    }.also { disposables += it }

    /**
     * SharingStarted.Eagerly keeps the mapping running from construction, whether or not anything
     * collects it. The initial value comes from blockingFirst, which blocks the constructing
     * thread until store.state yields a state; the initial EmptyState maps to HiddenViewState.
     */
    val state: StateFlow<FeedbackState> = store.state.asFlow().viewStates().stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = store.state.blockingFirst().toViewState()
    )

    /**
     * Every FeedbackState with a non-null message yields that UiText, such as the error a
     * PendingState gets from HideSlideChange.
     */
    val effects = store.state.asFlow().viewStates().nonNullMessages()
        .collectInScope(viewModelScope)

    private fun configureStore(
        shouldDemonstrateSlideMessageAction: SuspendTask,
        streamMarketingMessagesAction: StreamMarketingMessagesAction,
        viewModel: MessageCenterViewModel,
        feature: KnotBuilder<MessageCenterState, MessageChange, SlideEffects>
    ) {
        // The builder is passed with the tag "MessageCenter" so its events are logged under that
        // name.
        logKnotEvents(feature, "MessageCenter")
        feature.state {
            setInitialState()
        }

        feature.events {
            registerEvents(shouldDemonstrateSlideMessageAction, streamMarketingMessagesAction)
        }

        feature.changes {
            registerChanges()
        }

        feature.actions {
            registerActions(viewModel)
        }
    }

    /**
     * The store starts empty with an UNKNOWN answer until the VisibilityChange from the suspend
     * source resolves it.
     */
    private fun StateBuilder<MessageCenterState>.setInitialState() {
        initial = MessageCenterState.EmptyState(Answer.UNKNOWN)
    }

    private fun KnotBuilder.ChangesBuilder<MessageCenterState, MessageChange, SlideEffects>.registerChanges() {

        // Each branch returns the next state through only, or through state plus an effect.
        // AddChange, MarkReadChange, RemoveChange and ClearChange edit seenIds in a ContentState
        // and go to unexpected in any other state. MarkReadChange sets seenIds to every message id
        // minus hiddenIds: messages 1, 2, 3 with hidden {3} give {1, 2}. ShowSlideChange in a
        // PendingState sets hidden and emits ShowSlideEffect. HideSlideChange in a PendingState
        // clears hidden and sets the error text. Both leave the other states unchanged.
        reduce { message ->
            val state = this
            when (message) {
                // Any state collapses to a PendingState that keeps only answer, with hidden reset
                // to false and error to null.
                MessageChange.ResetChange -> MessageCenterState.PendingState(state.answer, false, null).only
                is MessageChange.VisibilityChange -> {
                    // Only the answer changes; the state's kind and its data stay as they were.
                    val answer = if (message.visible) Answer.YES else Answer.NO
                    when (state) {
                        is MessageCenterState.EmptyState -> state.copy(answer = answer).only
                        is MessageCenterState.ContentState -> state.copy(answer = answer).only
                        is MessageCenterState.PendingState -> state.copy(answer = answer).only
                    }
                }
                is MessageChange.LoadedChange -> {
                    // Merges the new set with messages that dropped out of it. Example: the state
                    // holds A and B and the load brings B and C. Missing is A, so messages become
                    // B, C, A, ordered newest first by createUnixTimeStamp, and A's id leaves
                    // seenIds and joins hiddenIds.
                    val loadedIds = message.messages.map { it.getId() }
                    // Previously known messages that are not part of the new set
                    val missing = state.messages.filter { it.getId() !in loadedIds }
                    // These ids leave seenIds and join hiddenIds, so the kept messages still
                    // render, as unread, and a later MarkReadChange will not add them to seenIds.
                    val missingIds = missing.map { it.getId() }
                    MessageCenterState.ContentState(
                        messages = (message.messages + missing)
                            .sortedByDescending { it.createUnixTimeStamp() },
                        seenIds = state.seenIds - missingIds,
                        hiddenIds = state.hiddenIds + missingIds,
                        answer = state.answer
                    ).only
                }

                is MessageChange.AddChange -> when (state) {
                    is MessageCenterState.ContentState -> state.copy(seenIds = state.seenIds + message.id).only
                    else -> state.unexpected(message)
                }
                is MessageChange.MarkReadChange -> when (state) {
                    is MessageCenterState.ContentState -> state.copy(
                        seenIds = state.messages.map { it.getId() }.toSet() - state.hiddenIds
                    ).only

                    else -> state.unexpected(message)
                }
                is MessageChange.RemoveChange -> when (state) {
                    is MessageCenterState.ContentState -> state.copy(seenIds = state.seenIds - message.id).only
                    else -> state.unexpected(message)
                }
                is MessageChange.ClearChange -> when (state) {
                    is MessageCenterState.ContentState -> state.copy(seenIds = emptySet()).only
                    else -> state.unexpected(message)
                }
                is MessageChange.ShowSlideChange -> when (state) {
                    is MessageCenterState.PendingState ->
                        state.copy(hidden = true) + SlideEffects.ShowSlideEffect
                    is MessageCenterState.EmptyState,
                    is MessageCenterState.ContentState -> state.only
                }
                is MessageChange.ShowSlideChange.HideSlideChange -> when (state) {
                    is MessageCenterState.PendingState -> state.copy(
                        hidden = false,
                        error = UiText.CREATOR.fromRes(StringRes.ERROR)
                    ).only
                    is MessageCenterState.EmptyState,
                    is MessageCenterState.ContentState -> state.only
                }
            }
        }
    }

    private fun EventsBuilder<MessageChange>.registerEvents(
        shouldDemonstrateSlideMessageAction: SuspendTask,
        streamMarketingMessagesAction: StreamMarketingMessagesAction
    ) {
        // Runs the suspend task and wraps its Boolean result in a VisibilityChange, which sets
        // answer to YES or NO.
        bindSuspendSource {
            MessageChange.VisibilityChange(shouldDemonstrateSlideMessageAction.execute())
        }

        // Inbox states from the marketing stream become Reset or Loaded changes through
        // inboxEvents.
        bindFlowSource {
            streamMarketingMessagesAction.messages().inboxEvents()
        }
    }

    private fun ActionsBuilder<MessageChange, SlideEffects>.registerActions(
        viewModel: MessageCenterViewModel
    ) {
        // Each ShowSlideEffect is handed to mappedEffects, and the changes that flow emits are fed
        // back into the store.
        flowPerform<SlideEffects.ShowSlideEffect> { mappedEffects(viewModel) }
    }

    private fun Flow<SlideEffects>.mappedEffects(viewModel: MessageCenterViewModel): Flow<MessageChange> = flow {
        this@mappedEffects.collect {
            // Opts the user in. A Failure emits HideSlideChange, so the PendingState shows the
            // error and becomes refreshable again. A Success emits nothing and leaves it hidden.
            when (viewModel.setMarketingForUserAction.execute(true)) {
                is Result2.Failure -> emit(MessageChange.ShowSlideChange.HideSlideChange)
                is Result2.Success -> {
                    /* Do Nothing */
                }
            }
        }
    }

    private fun Flow<InboxState>.inboxEvents(): Flow<MessageChange> = map { event ->
        when (event) {
            // Loading and an empty load both reset to a PendingState, so an empty inbox shows the
            // pending view rather than an empty ContentState.
            InboxState.Loading -> MessageChange.ResetChange
            InboxState.Loaded.Empty -> MessageChange.ResetChange
            is InboxState.Loaded.Items -> MessageChange.LoadedChange(event.items)
        }
    }

    private fun Flow<MessageCenterState>.viewStates(): Flow<FeedbackState> = map { it.toViewState() }

    private fun Flow<FeedbackState>.nonNullMessages(): Flow<UiText> = mapNotNull { it.message }

    /**
     * For a PendingState, refreshable is the inverse of hidden and error becomes the message. For
     * a ContentState, alerts are listed newest first by getTime, and each is unread when its id is
     * absent from seenIds.
     */
    private fun MessageCenterState.toViewState(): FeedbackState = when (this) {
        is MessageCenterState.EmptyState -> FeedbackState.HiddenViewState
        is MessageCenterState.PendingState -> FeedbackState.LoadingViewState(
            refreshable = !hidden,
            message = error
        )
        is MessageCenterState.ContentState -> {
            FeedbackState.ContentViewState(
                alerts = messages.sortedByDescending { it.getTime() }.map { message ->
                    AlertAdapter(
                        message = message,
                        isUnread = message.getId() !in seenIds
                    )
                },
                seenIds = seenIds,
                hiddenIds = hiddenIds
            )
        }
    }

    /**
     * Delegates to dispatchEvent.
     */
    fun onEvent(event: MessageCenterEvent) = dispatchEvent(event)

    fun dispatchEvent(event: MessageCenterEvent) {
        // Each event runs in its own coroutine on viewModelScope, so the suspending actions do not
        // hold up the caller.
        viewModelScope.launch {
            // LoadEvent deletes the messages it carries, and RefreshEvent calls
            // registerDemonstratedSlideMessageAction. The remaining events become store changes
            // for the reducer.
            when (event) {
                is MessageCenterEvent.LoadEvent -> deleteMarketingMessagesAction.execute(event.messages)
                is MessageCenterEvent.AddEvent -> store.change.accept(MessageChange.AddChange(event.id))
                is MessageCenterEvent.MarkReadEvent -> store.change.accept(MessageChange.MarkReadChange)
                is MessageCenterEvent.RemoveEvent -> store.change.accept(MessageChange.RemoveChange(event.id))
                is MessageCenterEvent.ClearEvent -> store.change.accept(MessageChange.ClearChange)
                is MessageCenterEvent.RefreshEvent -> registerDemonstratedSlideMessageAction()
                is MessageCenterEvent.ShowEvent -> store.change.accept(MessageChange.ShowSlideChange)
                // Deletes the messages behind the items marked selected in the latest view state
                // held by state.value.
                MessageCenterEvent.DismissEvent -> deleteMarketingMessagesAction.execute(state.value.items.filter { it.isSelected }.map { it.message })
            }
        }
    }
}
