/*
 * Exposes a ForegroundObserver through a global instance; get throws until instance has been
 * assigned.
 */
package appstate

import foreground.ForegroundObserver

class AppStateComponent(private val foregroundObserver: ForegroundObserver) {

    fun foregroundObserver(): ForegroundObserver = foregroundObserver

    companion object {
        lateinit var instance: AppStateComponent

        fun get(): AppStateComponent = instance
    }
}
