/*
 * Reducer inputs. Each nested Success and Error extends ViewChange directly, not its enclosing
 * Initialize or SaveChoice.
 */
package app.component

internal sealed class ViewChange {
    data object Initialize : ViewChange() {
        data class Success(val privacyPolicyUrl: String?) : ViewChange()
        data object Error : ViewChange()
    }

    data class SaveChoice(val tracking: Boolean) : ViewChange() {
        data object Success : ViewChange()
        data object Error : ViewChange()
    }
}
