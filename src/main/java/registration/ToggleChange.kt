package registration

/** Changes of the tracking switch that come from outside the switch. */
sealed class ToggleChange {

    /** The user is gone (logged out or deleted): the switch starts over. */
    data object Tapped : ToggleChange()

    /** Ends the current step without a message. */
    data object Cleared : ToggleChange()
}
