/*
 * The view model loads the legal links once when it is created, then accepts the terms on request.
 * It reports through three outputs: a state flow for the links, a buffered error flow, and a
 * conflated acceptance flow.
 */
package newterms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiLegalInfoResponse
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import termsofservice.R
import text.UiText

/**
 * Loads the three legal documents of the new terms and accepts the terms for the user.
 */
class NewTermsViewModel(private val combinedApi: CombinedApi) : ViewModel() {

    /**
     * The state starts as Loading and changes only to Loaded.
     */
    private val mutableState = MutableStateFlow<UiState>(UiState.Loading)
    val state: StateFlow<UiState> = mutableState

    /**
     * The buffered channel holds errors until they are collected, and each error goes to one
     * collector.
     */
    private val errorChannel = Channel<UiText>(Channel.BUFFERED)
    val errors: Flow<UiText> = errorChannel.receiveAsFlow()

    /**
     * The conflated channel keeps only the latest signal, so several accepts before collection
     * arrive as a single event.
     */
    private val acceptedChannel = Channel<Unit>(Channel.CONFLATED)
    val termsAccepted: Flow<Unit> = acceptedChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            // A result that is not Success, or one whose data is not an ApiLegalInfoResponse,
            // yields null here.
            val legalInfo = (combinedApi.getLegalInfo() as? ApiResult.Success<*>)?.data as? ApiLegalInfoResponse
            if (legalInfo != null) {
                mutableState.value = UiState.Loaded(
                    firstLinkUrl = legalInfo.termsOfServiceUrl,
                    secondLinkUrl = legalInfo.privacyPolicyUrl,
                    thirdLinkUrl = legalInfo.imprintUrl,
                )
            } else {
                // On failure the state stays Loading, and only the error is sent.
                errorChannel.send(UiText.fromResource(R.string.new_terms_links_failed))
            }
        }
    }

    /**
     * Each call sends its own request, and overlapping calls are not merged.
     */
    fun acceptTerms() {
        viewModelScope.launch {
            // A Success signals acceptance, and an ApiOutcome sends the accept-failed message.
            when (combinedApi.updateUserFlags(ApiUserFlagsRequest(termsAccepted = true))) {
                is ApiResult.Success -> acceptedChannel.send(Unit)
                is ApiResult.ApiOutcome -> errorChannel.send(UiText.fromResource(R.string.new_terms_accept_failed))
            }
        }
    }
}
