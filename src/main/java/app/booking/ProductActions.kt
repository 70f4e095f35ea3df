package app.booking

import outcome.Result2
import ride.ProductSelectionContent

/** Whether the product selection button is shown: only when there are products to choose from. */
interface ShouldShowProductSelectionButtonAction {
    suspend fun hasProducts(content: ProductSelectionContent): Boolean

    suspend operator fun invoke(content: ProductSelectionContent): Boolean = hasProducts(content)
}

/** Makes the product with the id the selected one. */
interface UpdateSelectedProductAction {
    suspend fun selectProduct(productId: String)

    suspend operator fun invoke(productId: String) = selectProduct(productId)
}

internal fun Result2<*, *>.isSuccessful(): Boolean = this is Result2.Success

internal inline fun <T, E, R> Result2<T, E>.mapSuccess(transform: (T) -> R): Result2<R, E> = map(transform)
