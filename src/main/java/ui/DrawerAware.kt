/*
 * Single-method contract asking whether the drawer is enabled.
 */
package ui

interface DrawerAware {
    fun isDrawerEnabled(): Boolean
}
