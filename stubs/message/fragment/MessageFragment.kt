// Stand-in for the marketing provider's message view (not rebuilt): it shows the title and body of
// the inbox message it is given and marks that message read, as the provider's view does on display.
package message.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import inbox.InboxMarketingMessages

class MessageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inbox = InboxMarketingMessages.instance
        val message = inbox.message(requireArguments().getString(MESSAGE_ID).orEmpty())
        message?.let { inbox.markRead(it.id) }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = message?.title.orEmpty() })
            addView(TextView(context).apply { text = message?.body.orEmpty() })
        }
    }

    companion object {
        private const val MESSAGE_ID = "message_id"

        fun newInstance(messageId: String) = MessageFragment().apply { arguments = bundleOf(MESSAGE_ID to messageId) }
    }
}
