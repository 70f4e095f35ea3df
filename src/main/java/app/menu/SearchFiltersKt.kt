/*
 * Draws a horizontally scrolling strip of ride-search shortcuts: a home chip, then a work chip,
 * then one chip per search filter, then a filter-options icon with its menu. Each chip tap becomes
 * a RideEvent passed to the single onClick callback given by the caller. The row keeps no state of
 * its own, so selection and address text come only from the parameters on each recomposition.
 * SavedAddressRow and FilterItem only draw one chip and forward its click.
 */
package app.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses
import app.menu.SearchFilters
import kotlin.collections.toList
import resources.R as CommonR
import app.events.RideEvent
import ridesearch.R
import app.theme.appColors
import text.UiText
import text.resolve

@Composable
fun SearchFilterRow(
    searchFilters: SearchFilters,
    userSavedAddresses: SavedAddresses,
    isSearchFilterInfoEnabled: Boolean,
    onClick: (RideEvent) -> Unit,
) {
    // The context is read once here because the icon's content description in the last item calls
    // getString on it.
    val context = LocalContext.current
    LazyRow(
        modifier = Modifier.padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each fixed cell carries its own trailing 12 dp spacer, so the gap sits after every chip,
        // including the last filter before the icon.
        item {
            SavedAddressRow(
                name = UiText.fromResource(R.string.saved_address_home),
                savedAddress = userSavedAddresses.home,
                imageResId = R.drawable.ic_home,
                onClick = { onClick(RideEvent.HomeAddressClicked) },
            )
            Spacer(Modifier.width(12.dp))
        }
        item {
            SavedAddressRow(
                name = UiText.fromResource(R.string.saved_address_work),
                savedAddress = userSavedAddresses.work,
                imageResId = R.drawable.ic_work,
                onClick = { onClick(RideEvent.WorkAddressClicked) },
            )
            Spacer(Modifier.width(12.dp))
        }
        // Creates one cell per filter, in the order toList returns them; an empty SearchFilters
        // leaves only the two address chips and the icon.
        items(searchFilters.toList()) { filter ->
            FilterItem(
                name = filter.name,
                icon = filter.icon,
                isSelected = filter.isSelected,
                onClick = { onClick(filter.clickEvent) },
            )
            Spacer(Modifier.width(12.dp))
        }
        item {
            // The icon is clickable and untinted only when saved addresses exist; otherwise taps
            // are ignored and it is tinted with the secondary color.
            val hasAddresses = userSavedAddresses.hasAddresses
            Box {
                Image(
                    painter = painterResource(R.drawable.ic_filter),
                    contentDescription = context.getString(CommonR.string.filter_options),
                    modifier = Modifier.clickable(enabled = hasAddresses) {
                        onClick(RideEvent.SearchFilterToggled)
                    },
                    colorFilter = if (hasAddresses) null else ColorFilter.tint(appColors().secondary),
                )
                // The same value sets the spacer height and the y offset handed to
                // SearchFilterMenu, so changing it moves both together.
                val spacing = 12
                Spacer(Modifier.height(spacing.dp))
                SearchFilterMenu(isSearchFilterInfoEnabled, DpOffset(0.dp, spacing.dp), onClick)
            }
        }
    }
}

@Composable
private fun SavedAddressRow(
    name: UiText,
    savedAddress: SavedAddresses.SavedAddress,
    imageResId: Int,
    onClick: () -> Unit,
) {
    // A Place shows its label and a Station shows its name; any other kind gives null, which falls
    // back to the generic name, as a blank label does.
    val stringLabel = when(savedAddress) {
        is SavedAddresses.SavedAddress.Place -> savedAddress.label()
        is SavedAddresses.SavedAddress.Station -> savedAddress.name()
        else -> null
    }
    // The icon and the text form one click target.
    Row(
        modifier = Modifier
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(appColors().primary)
                .padding(4.dp)
        ) {
            // The content description always uses the generic name, even when a custom label is
            // shown.
            Image(
                painter = painterResource(imageResId),
                contentDescription = resolve(name),
            )
        }
        Spacer(Modifier.width(6.dp))
        // Text and color use the same blank check, so the fallback name is always drawn in
        // onPrimary and a custom label never is.
        Text(
            text = if(stringLabel.isNullOrBlank()) resolve(name) else stringLabel,
            color = if(stringLabel.isNullOrBlank()) appColors().onPrimary else Color.g,
            style = MaterialTheme.typography.n,
        )
    }
}

@Composable
private fun FilterItem(
    name: UiText,
    icon: Int,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Selected filters get a filled primary background and unselected ones get a 0.5 dp
    // surface-colored outline, both with the same 8 dp corners.
    val backgroundModifier = if (isSelected) {
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(appColors().primary)
    } else {
        Modifier.border(
            0.5.dp,
            appColors().surface,
            shape = RoundedCornerShape(8.dp),
        )
    }
    // Padding is applied before clickable, so the touch area is the content inside the padding,
    // not the whole outlined chip.
    Row(
        modifier = backgroundModifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tint follows selection: onPrimary on the filled background, otherwise surface, which
        // matches the outline color.
        Image(
            painter = painterResource(icon),
            contentDescription = resolve(name),
            colorFilter = ColorFilter.tint(if (isSelected) appColors().onPrimary else appColors().surface),
        )
        Spacer(Modifier.width(6.dp))
        // The text color and style also switch on isSelected, so they stay in step with the
        // background.
        Text(
            text = resolve(name),
            color = if (isSelected) appColors().onPrimary else Color.g,
            style = if (isSelected) MaterialTheme.typography.n else MaterialTheme.typography.c,
        )
    }
}
