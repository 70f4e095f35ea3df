package ui

import drawer.DrawerRepository

/** The app's frame around a screen: its drawer. */
class UiComponent(private val drawerRepository: DrawerRepository) {
    fun openDrawer() = drawerRepository.openDrawer()
}
