/*
 * Aliases the menu's NavigationItem enum under the navigation package.
 */
package navigation

typealias NavigationItemId = menu.NavigationItem
