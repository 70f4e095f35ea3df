package app.main

import injection.AppComponent

/**
 * Hands out the app graph that it was given.
 */
class AppComponentProvider private constructor() {
    private lateinit var appComponent: AppComponent

    fun with(appComponent: AppComponent): AppComponentProvider = apply { this.appComponent = appComponent }

    fun build(): AppComponent = appComponent

    companion object {
        fun get(): AppComponentProvider = AppComponentProvider()
    }
}
