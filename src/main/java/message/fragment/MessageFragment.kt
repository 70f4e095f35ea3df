package message.fragment

import androidx.fragment.app.Fragment

class MessageFragment : Fragment()
