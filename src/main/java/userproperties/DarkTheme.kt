/*
 * User properties for dark theme on or off, both under the name dark_theme.
 */
package userproperties

import properties.UserProperty

data object DarkThemeEnabled : UserProperty {
    override val name = "dark_theme"
    override val value = "enabled"
}

data object DarkThemeDisabled : UserProperty {
    override val name = "dark_theme"
    override val value = "disabled"
}
