package app.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.CombinedApi
import app.api.toUiText
import app.user.UserProfileRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import resources.ResourceStrings
import storage.StorageModule
import strings.StringRes
import text.UiText

/** The account screen: the signed-in user's name, e-mail and phone number, and account deletion. */
class AccountViewModel(
    private val api: CombinedApi,
    userProfileRepository: UserProfileRepository,
) : ViewModel() {

    private val state = MutableStateFlow(AccountState())
    private val errors = MutableSharedFlow<UiText>(extraBufferCapacity = 1)
    private val closeEvents = Channel<Unit>(Channel.BUFFERED)

    init {
        viewModelScope.launch {
            userProfileRepository.getUserProfileFlow().asFlow().collect { profile ->
                val user = profile.orElse(null) ?: return@collect
                state.value = AccountState(
                    isLoading = false,
                    primaryText = listOfNotNull(user.firstName, user.lastName).joinToString(" "),
                    primarySubtitle = user.email?.let { UiText.fromString(it) },
                    secondaryValue = user.phoneNumber,
                    discountLabel = UiText.fromResource(ResourceStrings.helpTitle),
                )
            }
        }
    }

    fun uiState(): StateFlow<AccountState> = state

    fun errors(): Flow<UiText> = errors

    fun closeEvents(): Flow<Unit> = closeEvents.receiveAsFlow()

    fun deleteAccount() {
        viewModelScope.launch {
            when (val result = api.deleteUser()) {
                is ApiResult.Success -> closeEvents.send(Unit)
                is ApiResult.ApiOutcome -> errors.emit(
                    (result as? ApiResult.ApiOutcome.ApiErrorResponse)?.toUiText()
                        ?: UiText.fromResource(StringRes.genericError)
                )
            }
        }
    }

    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = StorageModule.instance.let {
            AccountViewModel(it.combinedApi, it.userProfileRepository) as T
        }
    }
}
