/*
 * Stores a nullable fragment property in the fragment's arguments bundle under the property's
 * name.
 */
package app.util3

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Like [ArgumentDelegate], but null is allowed: setting null removes the value from the
 * arguments.
 */
class ClearableValueDelegate<T> : ReadWriteProperty<Fragment, T> {

    /**
     * A missing bundle or a missing key reads as null.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.arguments?.get(property.name) as T

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        // The first write creates a Bundle and attaches it as the arguments.
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        // null removes the key rather than storing it.
        if (value == null) arguments.remove(property.name) else arguments.putAll(bundleOf(property.name to value))
    }
}
