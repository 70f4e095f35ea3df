package message.fragment

import androidx.fragment.app.Fragment
import message.api.FragmentFactory

class MessageFragmentFactory : FragmentFactory {

  /**
   * messageId is ignored; each call returns a new MessageFragment.
   */
  override fun createFragment(messageId: String): Fragment = MessageFragment()
}
