/*
 * Declares a supplier of a Kotlin coroutines Flow, whose element type is left raw.
 */
package app.payment2;

import kotlinx.coroutines.flow.Flow;

public interface FlowProvider {
    Flow get();
}
