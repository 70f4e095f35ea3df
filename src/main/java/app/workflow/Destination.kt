/*
 * Declares a navigation target that builds its own fragment on request.
 */
package app.workflow

import androidx.fragment.app.Fragment

interface Destination {
    fun createFragment(): Fragment
}
