/*
 * Creates a destination's fragment by delegating to the destination itself.
 */
package app.workflow.fragment

import androidx.fragment.app.Fragment
import app.workflow.Destination

internal object FragmentFactory {
    fun create(destination: Destination): Fragment = destination.createFragment()
}
