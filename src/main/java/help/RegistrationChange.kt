/*
 * A suspending source of HelpContent, callable like a function; LoadHelpContentAction implements
 * it.
 */
package help

fun interface RegistrationChange {
    suspend operator fun invoke(): HelpContent
}
