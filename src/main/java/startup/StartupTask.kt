package startup

/**
 * Work that runs each time the main screen starts.
 */
class StartupTask(private val steps: List<() -> Unit>) {
    fun run() {
        steps.forEach { it() }
    }
}
