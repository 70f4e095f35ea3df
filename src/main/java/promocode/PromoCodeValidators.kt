/*
 * Whole-string patterns: personal discount codes of uppercase letters, digits, underscores and
 * hyphens, and service credits like AB12-CD34-EF56-GH78.
 */
package promocode

object PromoCodeValidators {
    private val personalDiscounts = Validator(Regex("[A-Z0-9_-]+"))
    private val serviceCredits = Validator(Regex("[A-Z0-9]{4}(-[A-Z0-9]{4}){3}"))

    fun personalDiscounts(): Validator = personalDiscounts

    fun serviceCredits(): Validator = serviceCredits

    class Validator(private val pattern: Regex) {
        fun isValid(code: String): Boolean = pattern.matches(code)
    }
}
