package common

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A nullable [Uri] kept in the fragment's arguments under the property's name; null removes it. */
class UriArgumentDelegate : ReadWriteProperty<Fragment, Uri?> {

    @Suppress("DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Uri? =
        thisRef.arguments?.getParcelable(property.name)

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: Uri?) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        if (value == null) arguments.remove(property.name) else arguments.putParcelable(property.name, value)
    }
}
