/*
 * Builds UiComponent from the drawer repository of the app-wide component instance.
 */
package ui

class UiModule {
    fun uiComponent() = UiComponent(injection.AppComponent.instance.drawerRepository())

    companion object {
        fun create() = UiModule()
    }
}
