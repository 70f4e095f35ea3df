// Stands in for Stripe's com.stripe.android.payments.bankaccount.ui.CollectBankAccountViewModel
// (Stripe Android SDK, not served here): creates a Financial Connections session for the intent,
// attaches it when asked to, and reports the retrieved intent on the event channel.
package com.stripe.android.payments.bankaccount.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import args.Args
import com.stripe.android.model.SetupIntent
import flow.EventChannel
import identity.Id
import kotlinx.coroutines.launch
import usecases.AttachSessionUseCase
import usecases.CreateSessionUseCase
import usecases.RetrieveIntentUseCase

class CollectBankAccountViewModel(
    private val args: Args,
    private val events: EventChannel,
    private val createSession: CreateSessionUseCase,
    private val attachSession: AttachSessionUseCase,
    private val retrieveIntent: RetrieveIntentUseCase,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    sealed class Result {
        data class Completed(val intent: SetupIntent) : Result()
        data class Failed(val error: Throwable) : Result()
    }

    init {
        // Unlike Stripe's view model, which opens the Financial Connections sheet so the user can
        // link an account before the session is attached, this stub attaches the session, or only
        // retrieves the intent, right after creating it, with no user step.
        viewModelScope.launch {
            val result = runCatching {
                val session = createSession(args.clientSecret)
                if (args.attachToIntent) attachSession(args.clientSecret, session.id) else retrieveIntent(args.clientSecret)
            }.fold({ Result.Completed(it) }, { Result.Failed(it) })
            events.results.emit(result)
        }
    }

    class Factory(
        private val args: Args,
        private val events: EventChannel,
        private val createSession: CreateSessionUseCase,
        private val attachSession: AttachSessionUseCase,
        private val retrieveIntent: RetrieveIntentUseCase,
        private val savedStateHandle: SavedStateHandle,
        private val id: Id,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CollectBankAccountViewModel(args, events, createSession, attachSession, retrieveIntent, savedStateHandle) as T
    }
}
