package email

/**
 * The e-mail part of the app graph that view-model builders take.
 */
object EmailComponent {
    val instance: EmailComponent get() = this

    fun instance(): EmailComponent = this

    fun get(): EmailComponent = this

    fun create(): EmailComponent = this

    fun requireComponent(): EmailComponent = this
}
