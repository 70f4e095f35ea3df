/*
 * Holds an AuthUseCase behind a shared lateinit companion instance, which throws if it is read
 * before being assigned.
 */
package auth2

interface AuthModule {
    companion object {
        lateinit var instance: AuthModule
    }

    val useCase: AuthUseCase
}
