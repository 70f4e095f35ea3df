/*
 * Runs an e-mail edit form through EmailState: Initializing until data loads, Ready while editing,
 * and Saving during the update. Loading starts once, at construction. Null data emits a generic
 * error and leaves the form in Initializing, where edits and submits are ignored. A submit sends
 * only the trimmed address and the profile's version. It then either signals navigation back, or
 * restores the prior Ready state and emits an error.
 */
package app.email

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.CombinedApi
import app.api.toUiText
import app.user.UserProfile
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import strings.StringRes
import text.UiText

class EditEmailViewModel(
    private val emailDataSource: EmailDataSource,
    private val iokiService: CombinedApi,
) : ViewModel() {

    private val mutableState = MutableStateFlow<EmailState>(EmailState.Initializing)
    /**
     * With no replay, errors emitted while nobody collects are lost; the one extra buffer slot
     * lets submit's tryEmit succeed without suspending.
     */
    private val mutableErrors = MutableSharedFlow<UiText>(extraBufferCapacity = 1)
    /**
     * Buffered, so a success sent before the screen collects is kept and delivered once.
     */
    private val navigateBack = Channel<Unit>(Channel.BUFFERED)
    private var userProfile: UserProfile? = null

    val state: StateFlow<EmailState> = mutableState
    val errors: Flow<UiText> = mutableErrors
    val navigateBackEvents: Flow<Unit> = navigateBack.receiveAsFlow()

    init {
        viewModelScope.launch {
            val data = emailDataSource.loadEmailData()
            if (data == null) {
                mutableErrors.emit(UiText.fromResource(StringRes.genericError))
                return@launch
            }
            userProfile = data.userProfile
            val email = data.userProfile.email.orEmpty()
            // Both email and previousEmail start from the stored address, and a blank address is
            // allowed only when the config does not require an e-mail.
            mutableState.value = EmailState.Ready(email = email, previousEmail = email, allowBlank = !data.isEmailRequired)
        }
    }

    fun onEmailChanged(email: String) {
        val ready = mutableState.value as? EmailState.Ready ?: return
        mutableState.value = ready.copy(email = email)
    }

    fun submit() {
        val ready = mutableState.value as? EmailState.Ready ?: return
        val profile = userProfile ?: return
        // An unchanged form sends nothing; an invalid one shows its validation error instead of
        // saving.
        if (!ready.isChanged) return
        ready.error?.let {
            mutableErrors.tryEmit(it)
            return
        }
        mutableState.value = EmailState.Saving(email = ready.email, allowBlank = ready.allowBlank)
        viewModelScope.launch {
            val request = ApiUpdateUserRequest(
                version = profile.version,
                firstName = null,
                lastName = null,
                email = ready.email.trim(),
                termsAccepted = null,
                analyticsConsent = null,
                marketingConsent = null,
            )
            when (val result = iokiService.updateUser(request)) {
                is ApiResult.Success -> navigateBack.send(Unit)
                is ApiResult.ApiOutcome -> {
                    // The same Ready instance comes back, so the user's text survives for a retry.
                    mutableState.value = ready
                    mutableErrors.emit(
                        (result as? ApiResult.ApiOutcome.ApiErrorResponse)?.toUiText()
                            ?: UiText.fromResource(StringRes.genericError)
                    )
                }
            }
        }
    }
}
