/*
 * A full-width clickable row listing the products' names separated by commas; tapping anywhere on
 * it calls onClick.
 */
package home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dormeria.lib.api.models.ApiProduct
import kotlinx.collections.immutable.ImmutableList

/**
 * The products the user can switch between; a click asks to choose another.
 */
@Composable
fun ProductSelection(products: ImmutableList<ApiProduct>, onClick: () -> Unit) {
    // clickable is applied before padding, so the padded area is part of the tap target.
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
        Text(products.joinToString { it.name })
    }
}
