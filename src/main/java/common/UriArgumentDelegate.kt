package common

import android.net.Uri
import androidx.fragment.app.Fragment
import app.util3.ClearableValueDelegate
import kotlin.properties.ReadWriteProperty

/** A nullable [Uri] kept in the fragment's arguments. */
class UriArgumentDelegate : ReadWriteProperty<Fragment, Uri?> by ClearableValueDelegate()
