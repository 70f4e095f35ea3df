/*
 * Builds the sign-up form's starting data from two reads: bootstrap first, then legal info,
 * stopping at the first that fails. Flags, minimum age and imprint link come from bootstrap; terms
 * and privacy links come from legal info.
 */
package auth3

import auth3.InitialDataSource.InitialDataResult
import bootstrap.BootstrapRepository

/** The sign-up form's starting data: the offered options from bootstrap and the legal links. */
suspend fun BootstrapRepository.initialData(): InitialDataResult {
    // Only an Error failure carries its message on. Unauthorized, ServerError and Error.NoMessage
    // (whose message is null) all give LoadFailed(null).
    val bootstrap = when (val result = bootstrap()) {
        is BootstrapRepository.Result.Success -> result.value
        is BootstrapRepository.Result.Failure.Error -> return InitialDataResult.LoadFailed(result.message)
        else -> return InitialDataResult.LoadFailed(null)
    }
    // Legal info is read only after bootstrap succeeded; if it is missing, the whole load fails
    // without a message.
    val legal = legalInfo() ?: return InitialDataResult.LoadFailed(null)
    return InitialDataResult.Loaded(
        hasReceipts = bootstrap.config.flags.receipts,
        hasNewsletters = bootstrap.config.flags.newsletter,
        emailMandatory = bootstrap.config.flags.emailRequired,
        minimumAge = bootstrap.remote.account.minimumAgeConfirmation?.minimumAge,
        termsOfServiceUrl = legal.termsOfServiceUrl,
        privacyPolicyUrl = legal.privacyPolicyUrl,
        imprintUrl = bootstrap.imprintUrl,
    )
}
