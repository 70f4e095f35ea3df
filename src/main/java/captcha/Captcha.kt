/*
 * A captcha challenge: its id and the question CaptchaDialog shows.
 */
package captcha

data class Captcha(
    val id: String,
    val question: String,
)
