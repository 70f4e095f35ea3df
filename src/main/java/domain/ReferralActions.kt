/*
 * Loads the user's referral data from the bootstrap and redeems a referral code over the passenger
 * API, each behind an interface that reports the outcome as a Result2.
 */
package domain

import app.api.PassengerApi
import bootstrap.BootstrapFetch
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiRedeemReferralCodeRequest
import outcome.Result2
import outcome.failure
import outcome.success
import java.io.IOException

data class InitialReferralData(
    val description: String,
    val invitesLeft: Int,
    val code: String,
    val canRedeem: Boolean,
)

interface GetInitialReferralDataAction {
    suspend fun load(): Result2<InitialReferralData, Unit>
}

interface RedeemReferralCodeAction {
    /** Success carries the backend's answer; Failure means no answer (no connection, server error). */
    suspend fun redeem(code: String): Result2<RedeemReferralCodeResult, Throwable>

    enum class RedeemReferralCodeResult { Success, Error, Unavailable }
}

/** The referral programme of the user, as the bootstrap's provider features describe it. */
class BootstrapReferralDataAction(
    private val bootstrapRepository: BootstrapRepository,
) : GetInitialReferralDataAction {
    override suspend fun load(): Result2<InitialReferralData, Unit> {
        // A missing provider, features or referrals entry anywhere on this path fails with Unit
        // instead of falling back to defaults.
        val referrals = BootstrapFetch.fetch(bootstrapRepository).provider?.features?.referrals ?: return failure(Unit)
        // Each entry is read by key and type, e.g. an invites_left of 3.0 becomes 3 and a missing
        // one 0, while can_redeem counts only when it is the Boolean true.
        return success(
            InitialReferralData(
                description = referrals["description"] as? String ?: "",
                invitesLeft = (referrals["invites_left"] as? Number)?.toInt() ?: 0,
                code = referrals["code"] as? String ?: "",
                canRedeem = referrals["can_redeem"] == true,
            ),
        )
    }
}

/** 422 is an invalid code; 403 and 409 mean the user may not redeem (any more). */
class ApiRedeemReferralCodeAction(
    private val passengerApi: () -> PassengerApi,
    private val accessToken: () -> String?,
) : RedeemReferralCodeAction {
    /**
     * Known HTTP answers become a success carrying a result kind, other statuses and IOExceptions
     * become a failure, and any other exception propagates to the caller.
     */
    override suspend fun redeem(code: String): Result2<RedeemReferralCodeAction.RedeemReferralCodeResult, Throwable> =
        try {
            // Both providers are called on every redeem, so the API and token in use at that
            // moment are sent.
            val response = passengerApi().redeemReferralCode("Bearer ${accessToken().orEmpty()}", ApiBody(ApiRedeemReferralCodeRequest(code)))
            when {
                response.isSuccessful -> success(RedeemReferralCodeAction.RedeemReferralCodeResult.Success)
                response.code() == 422 -> success(RedeemReferralCodeAction.RedeemReferralCodeResult.Error)
                // Any other status, e.g. HTTP 500, reaches the else branch and fails with an
                // IllegalStateException naming that code.
                response.code() == 403 || response.code() == 409 -> success(RedeemReferralCodeAction.RedeemReferralCodeResult.Unavailable)
                else -> failure(IllegalStateException("Redeeming a referral code failed with HTTP ${response.code()}"))
            }
        } catch (e: IOException) {
            failure(e)
        }
}
