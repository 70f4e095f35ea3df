/*
 * Hosts the message center as a Compose screen inside a fragment, with a selection top bar above
 * it. A single view model supplies state that both the screen and the top bar read, so selection
 * mode and the selected count stay in step with the list. Actions from either part go back to the
 * view model as events, and tapping a message opens its detail page.
 */
package app.ui.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.navigation.MessageDirections
import app.navigation.navControllerOf
import app.ui.TopBarHost
import app.messagecenter.MessageCenterEvent as Event
import app.messagecenter.MessageCenterViewModel
import com.dormeria.feature.messagecenter.MessageCenterViewModelFactory
import app.messagecenter.MessageItem
import ui.compose.util.composeInFragmentWithState

class MessageCenterFragment : Fragment(), TopBarHost {

    /**
     * Built on first access in onCreateView; ViewModelProvider keyed to this fragment returns the
     * same instance across configuration changes.
     */
    private val viewModel: MessageCenterViewModel by lazy {
        ViewModelProvider(this, MessageCenterViewModelFactory)
            .get(MessageCenterViewModel::class.java)
    }

    /**
     * The state is collected only while the view lifecycle is at least started, and the same
     * collected object feeds content and topBar.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = composeInFragmentWithState(
        state = { viewModel.state.collectAsStateWithLifecycle() },
        content = { state, snackbarHost ->
            MessageScreen(
                state = state.value,
                snackbarHostState = snackbarHost,
                errors = viewModel.effects,
                onEvent = viewModel::onEvent,
                onClickEnableMarketingFeatures = { viewModel.onEvent(Event.ShowEvent) },
                onClickMessage = ::openMessageDetail
            )
        },
        topBar = { state ->
            SelectionScreen(
                onBack = navControllerOf()::navigateBack,
                onDelete = { viewModel.onEvent(Event.DismissEvent) },
                onEdit = { viewModel.onEvent(Event.RefreshEvent) },
                onMarkRead = { viewModel.onEvent(Event.MarkReadEvent(state.value.items)) },
                isSelectionMode = state.value.isSelectionMode,
                selectionCount = state.value.items.count { it.isSelected }
            )
        }
    )

    private fun dispatchBack() {
        viewModel.onEvent(Event.ClearEvent)
    }

    /**
     * Only the message id goes into the navigation arguments.
     */
    private fun openMessageDetail(message: MessageItem) {
        navControllerOf().navigate(MessageDirections.MessageDetail(message.id))
    }
}
