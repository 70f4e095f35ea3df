/*
 * Fragment helpers that collect only while the view is started. The Observable overload converts
 * with asFlow and delegates, so each restart subscribes to the Observable again.
 */
package app.flow

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow

/** Collects [source] on the view's lifecycle, only while it is at least started. */
fun <T> Fragment.collectWhenStarted(source: Flow<T>, action: (T) -> Unit) {
    // viewLifecycleOwner throws if the fragment has no view, so call this between view creation
    // and destruction.
    val owner = viewLifecycleOwner
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            source.collect { action(it) }
        }
    }
}

fun <T : Any> Fragment.collectWhenStarted(source: Observable<T>, action: (T) -> Unit) =
    collectWhenStarted(source.asFlow(), action)
