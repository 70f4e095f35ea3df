package settings

import navigation.Destination

/** The screens the privacy settings lead to. */
sealed interface SettingsDirections : Destination {
    /** The marketing section's notification settings. */
    data object PersonalData : SettingsDirections

    /** The ride-updates section's choice of channels (SMS, e-mail). */
    data object DeleteAccount : SettingsDirections
}
