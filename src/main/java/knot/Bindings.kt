/*
 * Pairs an action class with a performer or a watcher, so handlers can be declared as values and
 * later added to a knot's actions builder. addAction hands them to perform, whose changes feed
 * back into the knot. addEffect hands them to watch, which only observes. The other four functions
 * are other names for these two.
 */
package knot

import io.reactivex.rxjava3.core.Observable

/** Performs the actions of [type]: [performer] turns them into changes. */
class ClassActionBinding<A, Change>(
    val type: Class<out A>,
    val performer: (Observable<A>) -> Observable<out Change>,
)

/** Watches the actions of [type]; [watcher] feeds no change back. */
class ClassEffectBinding<A : Any>(
    val type: Class<out A>,
    val watcher: (A) -> Unit,
)

@Suppress("UNCHECKED_CAST")
fun <Change : Any, Action : Any> ActionsBuilder<Change, Action>.addAction(binding: ClassActionBinding<*, *>) {
    /**
     * The casts check nothing, so the binding's types must match the builder's Action and Change;
     * a mismatch only shows when an action passes through.
     */
    val typed = binding as ClassActionBinding<Action, Change>
    perform(typed.type as Class<Action>, typed.performer)
}

@Suppress("UNCHECKED_CAST")
fun <Change : Any, Action : Any> ActionsBuilder<Change, Action>.addEffect(binding: ClassEffectBinding<*>) {
    val typed = binding as ClassEffectBinding<Action>
    watch(typed.type as Class<Action>, typed.watcher)
}

fun <Change : Any, Action : Any> ActionsBuilder<Change, Action>.action(binding: ClassActionBinding<*, *>) =
    addAction(binding)

fun <Change : Any, Action : Any> ActionsBuilder<Change, Action>.bindAction(binding: ClassActionBinding<*, *>) =
    addAction(binding)

fun <Change : Any, Action : Any> ActionsBuilder<Change, Action>.effect(binding: ClassEffectBinding<*>) =
    addEffect(binding)

fun <Change : Any, Action : Any> ActionsBuilder<Change, Action>.bindEffect(binding: ClassEffectBinding<*>) =
    addEffect(binding)
