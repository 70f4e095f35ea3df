package home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import injection.AppComponent
import io.reactivex.rxjava3.core.Observable

/**
 * Asks the main screen to show the terms of service whenever the backend requires them.
 */
class TermsViewModel(private val termsOfServiceRequests: Observable<Unit>) : ViewModel() {

    fun termsOfServiceRequests(): Observable<Unit> = termsOfServiceRequests
}

object TermsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TermsViewModel(AppComponent.get().termsOfServiceRequests()) as T
}
