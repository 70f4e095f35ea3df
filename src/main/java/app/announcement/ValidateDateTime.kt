/*
 * Pairs an API product with its scheduled booking time.
 */
package app.announcement

import app.product.BookingProduct
import com.dormeria.lib.api.models.ApiProduct

data class ValidateDateTime(
    val product: ApiProduct,
    val bookingTime: BookingProduct.ScheduledTime
)
