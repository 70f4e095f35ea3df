/*
 * Declares how to build a Fragment for a given message id.
 */
package message.api

import androidx.fragment.app.Fragment

interface FragmentFactory {
    fun createFragment(messageId: String): Fragment
}
