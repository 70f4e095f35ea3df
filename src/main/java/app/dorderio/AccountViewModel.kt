/*
 * Bridges a knot store to the account screen. Screen calls become changes on the store's input:
 * Init, a wrapped AccountEvent, or Submit. State and navigation are read back from the store's
 * state stream as flows, and errors come from a shared signaler.
 */
package app.dorderio

import androidx.lifecycle.ViewModel
import de.halfbit.knot3.Knot
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import navigation.Destination
import signals.Signaler
import text.UiText
import java.util.Optional

/** The SelvaTec account form's view model: the knot's state, its errors (but those the support contact tells) and where it leads. */
class AccountViewModel(
    private val store: Knot<AccountUiState, AppComponent>,
    errorSignaler: Signaler<Any>,
) : ViewModel() {

    val uiState: Flow<AccountUiState> = store.state.asFlow()

    /**
     * Only GetBookingsForPageAction signals pass, and their error is forwarded unless it reports
     * empty.
     */
    val errors: Observable<UiText> = errorSignaler.ofType(GetBookingsForPageAction::class.java).map { it.error }.filter { !it.isEmpty() }

    /**
     * A Navigate state with a null destination still emits, as an empty Optional.
     */
    val navigation: Flow<Optional<Destination>> =
        uiState.filterIsInstance<AccountUiState.Navigate>().map { Optional.ofNullable(it.destination) }

    fun load() = store.change.accept(AppComponent.Init)

    fun onEvent(event: AccountEvent) = store.change.accept(AppComponent.AccountEventChange(event))

    fun onContinueClicked() = store.change.accept(AppComponent.Submit)

    override fun onCleared() = store.dispose()
}
