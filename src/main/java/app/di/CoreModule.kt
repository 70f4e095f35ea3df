/*
 * Defines an empty CoreModule; create() returns a new instance each call.
 */
package app.di

class CoreModule {
    companion object {
        fun create() = CoreModule()
    }
}
