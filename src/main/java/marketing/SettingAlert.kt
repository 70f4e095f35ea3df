/*
 * Holds string resource ids for the settings banner's action and prefix.
 */
package marketing

import strings.R

object SettingAlert {
    val bannerAction: Int = R.string.banner_action
    val bannerPrefix: Int = R.string.banner_prefix
}
