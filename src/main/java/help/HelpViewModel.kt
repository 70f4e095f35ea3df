/*
 * Builds the help knot from the content loader, adds it to disposables, and exposes its state
 * stream for the fragments to observe.
 */
package help

import base.BaseViewModel
import de.halfbit.knot3.Knot
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign

class HelpViewModel(baseHelpAction: RegistrationChange) : BaseViewModel() {
    private val knot: Knot<HelpState, BaseHelpChange> = createHelpKnot(baseHelpAction).also { disposables += it }

    val state: Observable<HelpState> get() = knot.state
}
