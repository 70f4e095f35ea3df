/*
 * Gives a screen the shared stream of documents to open, and a factory that builds the view model
 * from the app component.
 */
package documents

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import injection.AppComponent
import io.reactivex.rxjava3.core.Observable

/**
 * Documents that screens asked to open, each with the name to show.
 */
class DocumentViewModel(private val documentRequests: Observable<Pair<Uri, String>>) : ViewModel() {

    /**
     * Returns the injected stream as it is, so every subscriber sees what that source emits.
     */
    fun documentsToOpen(): Observable<Pair<Uri, String>> = documentRequests
}

/**
 * Ignores modelClass and always builds a DocumentViewModel, which is why the cast to T is
 * unchecked.
 */
object DocumentViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DocumentViewModel(AppComponent.get().documentRequests()) as T
}
