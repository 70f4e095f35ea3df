/*
 * Forwards each SubmitRequest action to the ErrorHandler as a side effect and leaves state
 * untouched. Attach registers the handler, and the handler binds the effect by action class.
 */
package app.flow

import flow.Feature
import knot.ActionsBuilder
import knot.ChangeRegistry
import knot.ClassEffectBinding
import knot.Knot
import registration.RegistrationChange
import registration.RegistrationState
import signal.ErrorHandler
import knot.addEffect

class SignalFeature(private val signaler: ErrorHandler) :
    Feature<RegistrationState> {
    override fun attach(knot: Knot<RegistrationState>) {
        knot.registerPrime(::registerHandlers)
    }

    private fun registerHandlers(registry: ChangeRegistry<RegistrationState, Any, Any>) {
        registry.actions(::registerActions)
    }

    private fun registerActions(actions: ActionsBuilder<Any, Any>) {
        actions.addEffect(
            ClassEffectBinding(
                RegistrationChange.SubmitRequest::class.java,
                ::handleAction
            )
        )
    }

    /**
     * Passes the wrapped listener, such as those built with toAction in the receipt reducers, to
     * the error handler.
     */
    private fun handleAction(action: RegistrationChange.SubmitRequest) {
        signaler.handle(action.request)
    }
}
