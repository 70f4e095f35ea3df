/*
 * Contract for acting on a newly received token string.
 */
package token

interface NewFirebaseTokenAction {
    fun execute(token: String)
}
