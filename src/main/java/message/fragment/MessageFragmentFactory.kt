package message.fragment

import androidx.fragment.app.Fragment
import message.api.FragmentFactory

class MessageFragmentFactory : FragmentFactory {

  /**
   * Each call returns a new MessageFragment for the message.
   */
  override fun createFragment(messageId: String): Fragment = MessageFragment.newInstance(messageId)
}
