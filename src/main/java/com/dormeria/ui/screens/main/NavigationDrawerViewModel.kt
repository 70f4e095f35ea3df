/*
 * Builds the navigation drawer store on Knot and maps marketing inbox state to a feature flag. The
 * store starts in Init, where a Start change emits LoadNavigationDrawer. performInitialLoad turns
 * that action flow into Data or Error changes, which the reducer folds into Ready or an
 * ErrorEvent. In Ready, ImprintClicked emits ProductSelected with the imprint URL, and a watcher
 * forwards it to the signaler. ProductSelectionClicked emits ProductSelectionEvent, which goes out
 * through productSelectionEventSender. Each later Data change overwrites every Ready field, so a
 * loader flow that keeps emitting keeps the drawer current.
 */
package com.dormeria.ui.screens.main

import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.ChangesBuilder
import de.halfbit.knot3.Knot
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot
import drawer.LoadNavigationDrawerInitialDataAction
import flow.flowPerform
import flow.launchWatch
import flow.logKnotEvents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import marketing.StreamMarketingMessagesAction
import navigation.Action
import navigation.ErrorEvent
import navigation.LoadNavigationDrawer
import navigation.ProductSelected
import navigation.ProductSelectedSignal
import navigation.ProductSelectionEvent
import navigation.SaveSelectedProductEvent
import navigation.SignalerEvent
import outcome.Result2 as Result
import product.ProductSelectionEventSender
import product.SaveSelectedProductAction
import signal.ErrorHandler
import strings.StringRes
import text.UiText

internal fun createNavigationDrawerStore(
    signaler: ErrorHandler,
    loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
    saveSelectedProductAction: SaveSelectedProductAction,
    productSelectionEventSender: ProductSelectionEventSender,
): Knot<NavigationDrawerState, MainAction> = buildNavigationDrawerStore(
    signaler = signaler,
    loadNavigationDrawerInitialDataAction = loadNavigationDrawerInitialDataAction,
    saveSelectedProductAction = saveSelectedProductAction,
    productSelectionEventSender = productSelectionEventSender,
)

private fun buildNavigationDrawerStore(
    signaler: ErrorHandler,
    loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
    saveSelectedProductAction: SaveSelectedProductAction,
    productSelectionEventSender: ProductSelectionEventSender,
): Knot<NavigationDrawerState, MainAction> = knot<NavigationDrawerState, MainAction, Action> {
    configureStore(
        loadNavigationDrawerInitialDataAction,
        productSelectionEventSender,
        signaler,
        saveSelectedProductAction,
        this,
    )
}

private fun configureStore(
    loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
    productSelectionEventSender: ProductSelectionEventSender,
    signaler: ErrorHandler,
    saveSelectedProductAction: SaveSelectedProductAction,
    knot: KnotBuilder<NavigationDrawerState, MainAction, Action>,
) {
    // Registers event logging under this tag before state, changes and actions are configured.
    knot.logKnotEvents("NavigationDrawerViewModel")

    knot.state {
        setInitState(this)
    }

    knot.changes {
        configureChanges(this)
    }

    knot.actions {
        registerActions(
            loadNavigationDrawerInitialDataAction = loadNavigationDrawerInitialDataAction,
            productSelectionEventSender,
            signaler,
            saveSelectedProductAction,
            actions = this,
        )
    }
}

private fun setInitState(
    stateBuilder: StateBuilder<NavigationDrawerState>,
) {
    // Starting in Init means the reducer's Init branch handles every change until the first Data
    // change arrives.
    stateBuilder.initial = NavigationDrawerState.Init
}

private fun registerActions(
    loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
    productSelectionEventSender: ProductSelectionEventSender,
    signaler: ErrorHandler,
    saveSelectedProductAction: SaveSelectedProductAction,
    actions: ActionsBuilder<MainAction, Action>,
) {
    // Each LoadNavigationDrawer action the reducer emits reaches performInitialLoad as a flow, and
    // the MainAction values it yields come back to the reducer as changes.
    actions.flowPerform<LoadNavigationDrawer> {
        performInitialLoad(
            loadNavigationDrawerInitialDataAction,
            this,
        )
    }
    // ProductSelectionEvent carries no data, so the sender is called with no arguments each time
    // the reducer emits it from Ready.
    actions.launchWatch<ProductSelectionEvent> {
        productSelectionEventSender.send()
    }
    actions.watch<SignalerEvent> {
        handleSignalerEvent(signaler, it)
    }
    actions.watch<SaveSelectedProductEvent> {
        handleSaveSelectedProduct(saveSelectedProductAction, it)
    }
    // ProductSelected is emitted only for ImprintClicked in Ready, so the value handed to the
    // signaler here is the drawer's imprint URL.
    actions.watch<ProductSelected> {
        signaler.handle(ProductSelectedSignal(it.value))
    }
}

/**
 * flatMapLatest stops collecting the previous load when a new LoadNavigationDrawer arrives, so
 * only the latest request's outcomes become changes. Every outcome that load emits is mapped, not
 * just the first.
 */
private fun performInitialLoad(
    loadNavigationDrawerInitialDataAction: LoadNavigationDrawerInitialDataAction,
    actions: Flow<LoadNavigationDrawer>,
): Flow<MainAction> = actions.flatMapLatest {
    loadNavigationDrawerInitialDataAction.load().map { outcome ->
        val mapped = outcome.map { initialData ->
            MainAction.Data(
                usersName = initialData.usersName,
                features = initialData.features,
                selectedProduct = initialData.selectedProduct,
                products = initialData.products,
                imprintUrl = initialData.imprintUrl,
                logo = initialData.logo,
            )
        }
        // Failure details are dropped: any failure becomes the data-less MainAction.Error, which
        // the reducer turns into a generic loading-failed event. A success unwraps to the Data
        // built above.
        when (mapped) {
            is Result.ActionOutcomeFailure -> MainAction.Error
            is Result.ActionOutcomeSuccess -> mapped.value
        }
    }
}

@Suppress("UNUSED_PARAMETER")
private fun handleSignalerEvent(signaler: ErrorHandler, event: SignalerEvent): Unit =
    throw NullPointerException()

@Suppress("UNUSED_PARAMETER")
private fun handleSaveSelectedProduct(
    saveSelectedProductAction: SaveSelectedProductAction,
    event: SaveSelectedProductEvent,
): Unit = throw NullPointerException()

private fun configureChanges(changes: ChangesBuilder<NavigationDrawerState, MainAction, Action>) {
    with(changes) {
        // Branches on state first, then on change. Here `state + action` keeps the state and emits
        // an action, while `.only` emits nothing.
        reduce { change ->
            when (val state = this) {
                NavigationDrawerState.Init -> {
                    when (change) {
                        // Start triggers loading only from Init. Once Ready, a repeated Start is
                        // ignored, so new data arrives only through further outcomes of the
                        // running load.
                        MainAction.Start -> state + LoadNavigationDrawer
                        is MainAction.Data -> NavigationDrawerState.Ready(
                            usersName = change.usersName,
                            features = change.features,
                            selectedProduct = change.selectedProduct,
                            products = change.products,
                            logo = change.logo,
                            imprintUrl = change.imprintUrl,
                        ).only
                        // A failed load leaves the store in Init and emits an error event. Nothing
                        // retries here, so another Start is needed to load again.
                        MainAction.Error -> state + ErrorEvent(UiText.fromResource(StringRes.loadingFailed))
                        // There is no imprint URL before data has loaded, so the click is dropped.
                        MainAction.ImprintClicked -> state.only
                        // Product selection clicks are not expected before data has loaded and are
                        // handed to unexpected.
                        MainAction.ProductSelectionClicked -> unexpected(change)
                    }
                }

                is NavigationDrawerState.Ready -> {
                    when (change) {
                        MainAction.Start -> state.only
                        is MainAction.Data -> state.copy(
                            usersName = change.usersName,
                            features = change.features,
                            selectedProduct = change.selectedProduct,
                            products = change.products,
                            logo = change.logo,
                            imprintUrl = change.imprintUrl,
                        ).only
                        // An error outcome from a later load keeps the current Ready data and only
                        // emits the error event.
                        MainAction.Error -> state + ErrorEvent(UiText.fromResource(StringRes.loadingFailed))
                        // Imprint clicks reuse ProductSelected to carry the stored imprint URL on
                        // to the signaler.
                        MainAction.ImprintClicked -> state + ProductSelected(state.imprintUrl)
                        MainAction.ProductSelectionClicked -> state + ProductSelectionEvent
                    }
                }
            }
        }
    }
}

/**
 * Maps inbox state to feature state. Content's flag is true only when at least one message is
 * unread.
 */
fun mapToFeatureState(inboxState: StreamMarketingMessagesAction.InboxState): FeatureState = when (inboxState) {
    StreamMarketingMessagesAction.InboxState.Loading -> FeatureState.Loading
    StreamMarketingMessagesAction.InboxState.Loaded.Empty -> FeatureState.Content(false)
    is StreamMarketingMessagesAction.InboxState.Loaded.Items -> FeatureState.Content(
        inboxState.items.any {
            !it.isRead
        },
    )
}
