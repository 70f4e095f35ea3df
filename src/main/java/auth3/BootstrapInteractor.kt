/*
 * Supplies initial app data from the bootstrap repository. `load` hands off directly to the
 * repository, while `loadBootstrap` turns each bootstrap result into a `Ready` value or an `Error`
 * value carrying display text.
 */
package auth3

import bootstrap.BootstrapRepository
import strings.StringRes
import text.UiText

class BootstrapInteractor(
    private val bootstrapRepository: BootstrapRepository,
) : InitialDataSource {
    override suspend fun load() = bootstrapRepository.initialData()
    /**
     * Branches are tried in order. Failures keep the repository message, use null or use a fixed
     * string, and success copies user and account fields into `Ready`. The minimum age is null
     * when the account has no minimum-age confirmation.
     */
    override suspend fun loadBootstrap(): InitialDataSource.Result =
        when (val result = bootstrapRepository.fetchBootstrap()) {
            is BootstrapRepository.Result.Failure.Error ->
                InitialDataSource.Result.Error(result.message)

            is BootstrapRepository.Result.Failure.Error.NoMessage ->
                InitialDataSource.Result.Error(null)

            // An unauthorized result is shown as the connection-error string, not a separate
            // message.
            BootstrapRepository.Result.Failure.Unauthorized ->
                InitialDataSource.Result.Error(
                    UiText.fromRes(StringRes.connectionError)
                )

            // A server error gets the generic error string.
            BootstrapRepository.Result.Failure.ServerError ->
                InitialDataSource.Result.Error(
                    UiText.fromRes(StringRes.genericError)
                )

            is BootstrapRepository.Result.Success ->
                InitialDataSource.Result.Ready(
                    result.payload.user.id(),
                    result.payload.user.firstName(),
                    result.payload.user.lastName(),
                    result.payload.remote.account().isBusiness(),
                    result.payload.remote.account().minimumAgeConfirmation()?.minimumAge(),
                    result.payload.remote.account().name(),
                    result.payload.remote.account().hasPaymentMethod(),
                )
        }
}
