package core

import android.content.Context

interface CoreComponent {
    val context: Context

    companion object {
        /** Set by the Application in onCreate. */
        lateinit var instance: CoreComponent

        fun get(): CoreComponent = instance
    }
}
