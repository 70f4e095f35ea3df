/*
 * Hosts the edit-name Compose screen and top bar, feeding them the view model's UI state collected
 * with lifecycle awareness. Every event from either one goes through one handler. Text edits go to
 * the view model. The confirm button's Cancel event calls submit. The top-bar icon and the back
 * button navigate up directly. Close events emitted by the view model also navigate up, and each
 * handled event is then tracked.
 */
package editname

import account.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import base.ConsumableHost
import observers.observe
import navigation.NavControllers
import app.tracking.events.BackButtonTracking
import app.tracking.events.BackNavigationTracking
import app.tracking.events.ConfirmButtonTracking
import tracking.trackEvent
import app.ui.TopAppBar
import editname.EditNameEvent.Cancel
import editname.EditNameEvent.FieldChange
import editname.EditNameEvent.FieldEdit
import editname.EditNameEvent.FocusChange
import editname.EditNameEvent.SubmitRequest
import editname.EditNameState.Idle
import ui.compose.util.composeInFragmentWithState

class EditNameFragment : Fragment(), ConsumableHost {

  /**
   * EditNameViewModelFactory ignores the requested class and casts its component's view model.
   */
  private val viewModel by viewModels<EditNameViewModel> { EditNameViewModelFactory }

  /**
   * viewModel.errors() is called on each recomposition of the content, but the screen's effect is
   * keyed on Unit, so it keeps collecting the first flow it received.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    state: Bundle?
  ): View = composeInFragmentWithState(
    state = { viewModel.uiState().collectAsStateWithLifecycle() },
    content = { state, snackbarHostState ->
      val errors = viewModel.errors()
      EditNameScreen(state.value, snackbarHostState, errors) { event -> handleEvent(event) }
    },
    topBar = { state ->
      TopAppBar(
        title = stringResource(R.string.edit_name_title),
        onClickNavigation = { handleEvent(SubmitRequest) },
      )
    }
  )

  override fun onViewCreated(view: View, state: Bundle?) {
    super.onViewCreated(view, state)
    // Each close event from the view model navigates up from this fragment.
    observe(viewModel.closeEvents()) {
      NavControllers.find(this).navigateUp()
    }
  }

  /**
   * Tracks the back press and returns false without acting on it here.
   */
  override fun onBackPressed(): Boolean {
    trackEvent(BackNavigationTracking)
    return false
  }

  /**
   * Acts on the event first and tracks it afterwards; the when over the sealed interface is
   * exhaustive, so a new event type must be handled here.
   */
  private fun handleEvent(event: EditNameEvent) {
    when (event) {
      is SubmitRequest -> NavControllers.find(this).navigateUp()
      is FocusChange -> NavControllers.find(this).navigateUp()
      is FieldEdit -> viewModel.onTextChanged(event.value)
      is FieldChange -> viewModel.onSecondaryTextChanged(event.value)
      is Cancel -> viewModel.submit()
    }
    logEvent(event)
  }

  /**
   * Text edits are not tracked; SubmitRequest is tracked as back navigation and FocusChange as a
   * back-button tap.
   */
  private fun logEvent(event: EditNameEvent) {
    when (event) {
      is SubmitRequest -> trackEvent(BackNavigationTracking)
      is FocusChange -> trackEvent(BackButtonTracking)
      is FieldEdit -> {}
      is FieldChange -> {}
      is Cancel -> trackEvent(ConfirmButtonTracking)
    }
  }
}
