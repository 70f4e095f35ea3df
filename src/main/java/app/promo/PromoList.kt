/*
 * Renders a titled, scrollable list of discount items and renders nothing when the list is empty.
 * Each row is a badge with the discount drawable, an optional icon text and the item title. A row
 * becomes clickable, and shows a trailing chevron, only when its item carries a code. Clicking
 * such a row passes the code to PromoCodeCopier. A divider follows each row.
 */
package app.promo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.promo.PromoCodeCopier
import app.ui.forms.badge
import kotlinx.collections.immutable.ImmutableList
import promocode.DiscountItem
import promocode.PromoCodeErrorRes
import promocode.PromoDrawables
import resources.Strings
import text.asString
import app.theme.AppTheme

@Composable
fun PromoList(promos: ImmutableList<DiscountItem>, modifier: Modifier = Modifier) {
    // Returning before the Column means an empty list emits no title and no spacer either.
    if (promos.isEmpty()) return
    // The context is read here, in composable scope, because the click lambda below is not
    // composable and cannot read LocalContext.
    val context = LocalContext.current
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            stringResource(PromoCodeErrorRes.promosTitle),
            Modifier.padding(horizontal = 16.dp),
            color = AppTheme.colors.onSurface,
            style = MaterialTheme.typography.overline
        )
        Spacer(Modifier.height(16.dp))
        LazyColumn {
            // No key is passed to items, so rows are identified by their position in the list.
            items(promos) { item ->
                // Rows with a code copy it on click; the others are not clickable
                badge(
                    Modifier
                        .clickable(
                            enabled = item.code != null,
                            onClickLabel = stringResource(Strings.copyLabel),
                            role = Role.Button,
                        ) { item.code?.let { PromoCodeCopier(context, it) } }
                        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    PromoDrawables.discount,
                    item.icon?.let { icon -> @Composable { Text(icon.asString()) } },
                    item.hasBadge(),
                    if (item.code != null) {
                        // The chevron is decorative, so it has no content description; screen
                        // readers get the action from the onClickLabel on the clickable.
                        @Composable { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) }
                    } else null,
                ) { Text(item.title.asString()) }
                // The divider is drawn after every row, including the last one.
                Divider(color = Color.DarkGray, thickness = 1.dp)
            }
        }
    }
}
