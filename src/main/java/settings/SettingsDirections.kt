package settings

import navigation.Destination

/** The screens the privacy settings lead to. */
sealed interface SettingsDirections : Destination {
    data object PersonalData : SettingsDirections

    data object DeleteAccount : SettingsDirections
}
