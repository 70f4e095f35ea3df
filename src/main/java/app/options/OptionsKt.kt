/*
 * Renders a vertical list of editable option rows and reports each edit back through one callback.
 * renderOptionList picks a row renderer by the kind of item.option, and each of the three
 * renderers wraps its controls in renderOptionFrame, which draws the item's icon and, for link
 * items, extra detail text under the row. Switch and dropdown rows forward each change at once,
 * while the text row keeps its own state and forwards values only after typing pauses, through
 * TextChangeCollector. The caller owns the stored values; this code only passes the new value up.
 */
package app.options

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme2
import app.ui.ExposedDropdownMenu
import app.ui.PaymentComposables
import app.ui.textFieldContent
import app.util3.openUrl
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.debounce
import optionmodel.LinkUtils
import options.Option
import options.OptionItem as RegistrationChange
import text.TextResolver
import text.UiText

@Composable
fun renderOptionList(
    optionItems: ImmutableList<RegistrationChange.SubmitRequest>,
    onItemChanged: (RegistrationChange.SubmitRequest, Any?) -> Unit,
) {
    // Each item gets 8 dp above and 8 dp below, so adjacent rows end up 16 dp apart.
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        for (item in optionItems) {
            Spacer(modifier = Modifier.height(8.dp))
            // The callback receives an untyped new value: a Boolean for toggles, an Int for
            // numbers and a String for text, so the receiver must cast it by option kind.
            when (val option = item.option) {
                is Option.Toggle -> renderSwitchOption(item, option) { value ->
                    onItemChanged(item, value)
                }

                is Option.Number -> renderNumberOption(item, option) { value ->
                    onItemChanged(item, value)
                }

                is Option.Text -> renderTextOption(item, option) { value ->
                    onItemChanged(item, value)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
private fun renderSwitchOption(
    item: RegistrationChange.SubmitRequest,
    option: Option.Toggle,
    onItemChanged: (Boolean) -> Unit
) {
    renderOptionFrame(item) {
        Text(
            text = TextResolver.resolve(item.title),
            modifier = Modifier.weight(1f)
        )
        Spacer(Modifier.width(16.dp))
        // A null stored value is shown as unchecked.
        PaymentComposables.Content(
            checked = option.value ?: false,
            onCheckedChange = onItemChanged
        )
    }
}

@Composable
private fun renderNumberOption(
    item: RegistrationChange.SubmitRequest,
    option: Option.Number,
    onItemChanged: (Int) -> Unit
) {
    renderOptionFrame(item) {
        Text(
            text = TextResolver.resolve(item.title),
            modifier = Modifier.weight(1f)
        )
        Spacer(Modifier.width(16.dp))
        val dropdownModifier = Modifier.width(96.dp)
        // Only 0 and 1 can be chosen; a null value displays as 0, and the current value is passed
        // as its string form while the choices are Ints labelled by toString.
        ExposedDropdownMenu(
            selected = (option.value ?: 0).toString(),
            options = persistentListOf(0, 1),
            labelFor = { it.toString() },
            onSelected = onItemChanged,
            modifier = dropdownModifier,
        )
    }
}

@Composable
private fun renderTextOption(
    item: RegistrationChange.SubmitRequest,
    option: Option.Text,
    onItemChanged: (String) -> Unit
) {
    // State
    var internalValue by remember {
        // Seeded once from option.value, or empty when that is null; since remember has no key,
        // later changes to option.value do not replace what the user typed.
        mutableStateOf(option.value ?: "")
    }

    // Ui
    renderOptionFrame(item) {
        textFieldContent(
            value = internalValue,
            label = UiText.of(option.label),
            onValueChange = { internalValue = it },
            modifier = Modifier.fillMaxWidth(),
        )
    }

    // Logics
    // Avoid sending event every onValueChange
    LaunchedEffect(Unit) {
        // snapshotFlow emits the current text first and then each change; debounce(200) passes a
        // value on only after 200 ms with no newer one, so typing a then ab within 200 ms delivers
        // only ab. The initial text is also delivered once, after 200 ms.
        snapshotFlow { internalValue }
            .debounce(200)
            .collect(TextChangeCollector(onItemChanged))
    }
}

@Composable
private fun renderOptionFrame(
    item: RegistrationChange.SubmitRequest,
    content: @Composable RowScope.() -> Unit
) {
    // Link details are indented by iconSize + spaceWidth, 24 + 32 = 56 dp, so they line up with
    // the content after the icon.
    val iconSize = 24.dp
    val spaceWidth = 32.dp
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null, so accessibility services treat the icon as decorative.
            Icon(
                painter = painterResource(id = item.icon),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = AppTheme2.colors.primary
            )
            Spacer(Modifier.width(spaceWidth))
            content()
        }
        if (item is RegistrationChange.SubmitRequest.LinkItem) {
            val linkDetailsModifier = Modifier.padding(start = iconSize + spaceWidth)
            renderLinkDetails(item, linkDetailsModifier)
        }
    }
}

@Composable
private fun renderLinkDetails(
    item: RegistrationChange.SubmitRequest.LinkItem,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        item.option.details?.title?.let {
            Text(
                text = it,
                color = AppTheme2.colors.primary,
            )
        }
        // The title shows whenever it is present; the subtitle and the clickable target show only
        // when LinkUtils.isEmpty reports false for the option.
        if (!LinkUtils.isEmpty(item.option)) {
            item.option.details?.subtitle?.let {
                Text(
                    text = it,
                    color = AppTheme2.colors.primary,
                )
            }
            item.option.details?.target?.let { target ->
                val context: Context = LocalContext.current
                Text(
                    text = target.label,
                    color = AppTheme2.colors.link,
                    modifier = Modifier.clickable {
                        openLink(context, target)
                    },
                )
            }
        }
    }
}

private fun openLink(
    context: Context,
    target: Option.Details.Target,
) {
    context.openUrl(target.url)
}
