/*
 * Renders a single-line address field for a ride search and turns its edits into RideEvent
 * callbacks through onClick. The text lives in local remembered state that starts as locationName.
 * Typing, autofill, clearing and the leading-icon click all write to that state. Whether the state
 * is a Home or Work search decides the placeholder, the leading icon, whether that icon is
 * clickable and whether clearing hides the keyboard.
 */
package app.lounge

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.events.RideEvent
import app.model.rides.IconKind
import app.model.rides.RidesState
import app.model.rides.SectionTitles
import com.dormeria.lib.compose.modifiers.autofill
import icons.ColorRes
import lib.ride.models.Lounge as LocationKind

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class) @Composable
fun LocationSearch(
  state: RidesState,
  lounge: LocationKind,
  locationName: String,
  onClick: (RideEvent) -> Unit,
  hideKeyboard: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // remember has no key, so this keeps its first locationName across recompositions. Only the
  // leading-icon click copies in the current locationName.
  var address by remember { mutableStateOf(locationName) }
  // Both flags are false for any state that is not a SearchState. Since searchType holds one
  // value, at most one flag is true.
  val isHome = state is RidesState.SearchState && state.searchType == RidesState.SearchState.SearchType.Home
  val isWork = state is RidesState.SearchState && state.searchType == RidesState.SearchState.SearchType.Work
  val clickableModifier = if (isHome || isWork) {
    // Puts the saved name back into the field before reporting the pick.
    Modifier.clickable { address = locationName; onClick(RideEvent.SuggestionPicked) }
  } else Modifier
  
  val autofill = LocalAutofill.current
  // Remembered, so the same node and its fill callback survive recompositions; filling a postal
  // address replaces the whole text.
  val autofillNode = remember {
    AutofillNode(
      autofillTypes = listOf(AutofillType.PostalAddress),
      onFill = { value -> address = value },
    )
  }
  // Registers the node so the system can fill in a postal address.
  LocalAutofillTree.current += autofillNode
  val textModifier = modifier.fillMaxWidth().wrapContentHeight().heightIn(min = 56.dp).autofill(autofill, autofillNode)
  // Every edit reports the new text. A state that is not a SearchState is reported with the
  // General search type.
  TextField(
    modifier = textModifier,
    value = address,
    onValueChange = { address = it; onClick(RideEvent.AddressConfirmed(address, (state as? RidesState.SearchState)?.searchType ?: RidesState.SearchState.SearchType.General)) },
    placeholder = {
      Text(
        stringResource(
          when {
            // For example, a Work search shows the work title, and a non-search state falls
            // through to the general address title.
            isHome -> SectionTitles.home
            isWork -> SectionTitles.work
            else -> SectionTitles.address
          }
        ),
        modifier = Modifier.wrapContentHeight(),
        maxLines = 1,
        style = MaterialTheme.typography.body1,
      )
    },
    leadingIcon = {
      Icon(painterResource(
        if (isHome || isWork) IconKind.Pin else when(lounge) {
          // Outside Home and Work searches, the icon shows whether this field is the departure or
          // the arrival.
          LocationKind.Departure -> ColorRes.departureIcon
          LocationKind.Arrival -> ColorRes.arrivalIcon
        }
      ),
        contentDescription = null,
        modifier = clickableModifier.padding(16.dp, 16.dp, 24.dp, 16.dp),
      )
    },
    trailingIcon = {
      val reset = {
        address = ""
        if (state is RidesState.SearchState) {
          // Only a SearchState reports the clear; in any other state the text is emptied silently.
          // The keyboard is then hidden only outside Home and Work searches.
          onClick(RideEvent.AddressCleared(state.searchType))
        }
        if (!isHome && !isWork) hideKeyboard()
      }
      if (address.isNotEmpty()) {
        // Shown only while the text is non-empty, so the button disappears as soon as reset
        // empties the address.
        IconButton(reset) {
          Icon(Icons.Filled.Clear, contentDescription = null)
        }
      }
    },
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
    singleLine = true,
    shape = RectangleShape,
    colors = TextFieldDefaults.textFieldColors(
      backgroundColor = MaterialTheme.colors.surface,
      focusedIndicatorColor = Color.Transparent,
      unfocusedIndicatorColor = Color.Transparent,
    ),
  )
}
