/*
 * Stores the chosen product's id, which GetSelectedProductAction reads back.
 */
package product

import android.content.SharedPreferences
import com.dormeria.lib.api.models.ApiProduct

/**
 * Remembers the product the user chose.
 */
class SaveSelectedProductAction(private val preferences: SharedPreferences) {
    suspend operator fun invoke(product: ApiProduct) {
        preferences.edit().putString(KEY_SELECTED_PRODUCT_ID, product.id).apply()
    }

    private companion object {
        /**
         * Must equal the key GetSelectedProductAction reads.
         */
        const val KEY_SELECTED_PRODUCT_ID = "selected_product_id"
    }
}
