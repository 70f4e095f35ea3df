package calrivik

/** Whether a ticket is being bought right now. */
sealed interface PurchaseStatus {
    data object Idle : PurchaseStatus
    data class Purchasing(val slug: String) : PurchaseStatus
}

internal fun TicketingProductDisplayModel.isLoading(status: PurchaseStatus): Boolean =
    status is PurchaseStatus.Purchasing && status.slug == slug
