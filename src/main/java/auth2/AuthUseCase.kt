/*
 * Declares one suspending sync call that returns nothing, for callers to await.
 */
package auth2

interface AuthUseCase {
    suspend fun sync()
}
