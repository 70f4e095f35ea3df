/*
 * Holds one StartupTask behind a process-wide instance; get() throws until instance has been
 * assigned.
 */
package startup

class StartupComponent(private val startupTask: StartupTask) {

    fun startupTask(): StartupTask = startupTask

    companion object {
        lateinit var instance: StartupComponent

        fun get(): StartupComponent = instance
    }
}
