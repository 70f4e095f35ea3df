/*
 * Lets the user edit their first and last name and saves them through the combined API; state
 * moves from the loaded profile through text edits to a single save, while errors and the close
 * signal go out as separate one-shot streams.
 */
package editname

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.CombinedApi
import app.api.toUiText
import app.user.UserProfile
import app.user.UserProfileRepository
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import editname.EditNameState.Editing
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirst
import strings.StringRes
import text.UiText

class EditNameViewModel(
  private val iokiService: CombinedApi,
  userProfileRepository: UserProfileRepository,
) : ViewModel() {

  /**
   * Idle until the first present profile arrives, then Editing.
   */
  private val state = MutableStateFlow<EditNameState>(EditNameState.Idle)
  /**
   * With no collector an error is dropped, and one slot of buffer lets emit return without waiting
   * for a slow collector.
   */
  private val errors = MutableSharedFlow<UiText>(extraBufferCapacity = 1)
  /**
   * Buffered, so a close sent while the screen is not collecting is kept until it collects.
   */
  private val closeEvents = Channel<Unit>(Channel.BUFFERED)
  private var profile: UserProfile? = null
  private var saving = false

  init {
    viewModelScope.launch {
      // Waits for the first profile that is present, skipping empty ones.
      val loaded = userProfileRepository.getUserProfileFlow().filter { it.isPresent }.awaitFirst().get()
      profile = loaded
      state.value = editing(loaded.firstName.orEmpty(), loaded.lastName.orEmpty())
    }
  }

  fun uiState(): StateFlow<EditNameState> = state

  fun errors(): Flow<UiText> = errors

  fun closeEvents(): Flow<Unit> = closeEvents.receiveAsFlow()

  fun onTextChanged(value: String) {
    // Edits made before the profile has loaded are ignored.
    val current = state.value as? Editing ?: return
    state.value = editing(value, current.secondaryText)
  }

  fun onSecondaryTextChanged(value: String) {
    val current = state.value as? Editing ?: return
    state.value = editing(current.text, value)
  }

  fun submit() {
    val current = state.value as? Editing ?: return
    val user = profile ?: return
    // canSubmit already accounts for saving, so a second tap during a save stops here.
    if (!current.canSubmit) return
    saving = true
    // Text edits during the save rebuild the state while saving is true, so submit stays disabled
    // until the call returns.
    state.value = current.copy(canSubmit = false)
    viewModelScope.launch {
      val request = ApiUpdateUserRequest(
        version = user.version,
        firstName = current.text.trim(),
        lastName = current.secondaryText.trim(),
        email = null,
        termsAccepted = null,
        analyticsConsent = null,
        marketingConsent = null,
      )
      val result = iokiService.updateUser(request)
      saving = false
      when (result) {
        is ApiResult.Success -> closeEvents.send(Unit)
        is ApiResult.ApiOutcome -> {
          // Uses the text as it is now, so edits typed during the save are kept and canSubmit is
          // recomputed with saving false.
          val latest = state.value as? Editing ?: current
          state.value = editing(latest.text, latest.secondaryText)
          errors.emit(
            (result as? ApiResult.ApiOutcome.ApiErrorResponse)?.toUiText()
              ?: UiText.fromResource(StringRes.genericError)
          )
        }
      }
    }
  }

  /**
   * Submitting needs both names non-blank and a trimmed change, e.g. with profile Ann and Lee, the
   * input Ann followed by a space with Lee gives false, while Anna with Lee gives true.
   */
  private fun editing(first: String, last: String) = Editing(
    text = first,
    secondaryText = last,
    canSubmit = !saving && first.isNotBlank() && last.isNotBlank() &&
      (first.trim() != profile?.firstName || last.trim() != profile?.lastName),
  )
}
