package ride

import app.fare.RideMetadata
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideStopResponse
import pricing.PriceValue
import java.time.Instant

/**
 * The backend's answer to a ride inquiry of [productId]: the offered [solutions] and how one is chosen;
 * for a ride followed live, what its response tells besides ([pickup], [status], its rate and voucher, its
 * [version] and booking [state], and when its offer runs out).
 */
data class RideModel(
    val kind: SolutionKind = SolutionKind.Unset,
    val solutions: List<ApiOfferedSolution> = emptyList(),
    val productId: String? = null,
    val pickup: ApiRideStopResponse? = null,
    val status: RideStatus = RideStatus.Unpriced,
    val iconUrl: String? = null,
    val sourceProductPath: String? = null,
    val assignmentStatus: String? = null,
    val waitingPossibilityOfPriceChange: Boolean = false,
    val safetyCheckStatus: String? = null,
    val completedRate: PriceValue? = null,
    val freeRideVoucherBalance: PriceValue? = null,
    val offerDetailsUrl: String? = null,
    val featureVisibilities: List<String> = emptyList(),
    val version: Int = 0,
    val state: String? = null,
    val offerExpiresAt: Instant? = null,
)

/** Whether the ride's solutions are still to come, offered to choose from, or chosen. */
sealed interface SolutionKind {
    data object Unset : SolutionKind

    data object Offered : SolutionKind

    sealed interface Chosen : SolutionKind {
        /** The backend fixed [solutionId]; the passenger can't choose another. */
        data class Fixed(val solutionId: String) : Chosen

        data class ByPassenger(val solutionId: String) : Chosen
    }
}

/** The offered solution with [solutionId], or null. */
fun RideModel.lookup(solutionId: String?): ApiOfferedSolution? =
    solutions.firstOrNull { it.id == solutionId }

/**
 * The solution the ride of [product] is booked with: the chosen one, else the first offered; null
 * when the inquiry was for another product or offers nothing.
 */
fun RideModel.findSolution(product: ApiProduct): ApiOfferedSolution? {
    if (productId != null && productId != product.id) return null
    val chosen = (kind as? SolutionKind.Chosen)?.let { kind ->
        when (kind) {
            is SolutionKind.Chosen.Fixed -> lookup(kind.solutionId)
            is SolutionKind.Chosen.ByPassenger -> lookup(kind.solutionId)
        }
    }
    return chosen ?: solutions.firstOrNull()
}

/** Whether the ride may be paid from a personal-use package, so offers without DRT still count. */
val RideMetadata?.isEligible: Boolean get() = this?.personalUsePackage == true
