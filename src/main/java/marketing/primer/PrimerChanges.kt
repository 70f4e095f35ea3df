package marketing.primer

/**
 * Changes of the primer's store: the user's decision, and the outcome of storing it.
 */
internal sealed class AppComponent {
    data object GrantRequest : AppComponent()
    data object DeclineRequest : AppComponent()
    data object Completed : AppComponent()
    data class Failed(val msg: AppComponent) : AppComponent()
}

/**
 * Actions of the primer's store: FocusChange stores a grant, SubmitRequest a decline, and FieldEdit
 * carries the request that failed.
 */
internal sealed class RegistrationChange {
    data object FocusChange : RegistrationChange()
    data object SubmitRequest : RegistrationChange()
    data class FieldEdit(val value: AppComponent) : RegistrationChange()
}
