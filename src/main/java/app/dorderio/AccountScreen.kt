/*
 * Draws an editable account form from an AccountUiState and reports every change back as an
 * AccountEvent. AccountScreen turns the state into an enabled flag, a FormData snapshot and two
 * immutable option lists, and AccountForm lays out the fields in one scrolling column. Apart from
 * scroll position, the form keeps no input state of its own, so each field shows only what the
 * next viewState carries. Text edits, dropdown picks and birth date taps all leave through
 * callbacks, and isEnabled gates them all.
 */
package app.dorderio

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.strings.PersonFormStrings
import text.UiText
import text.resolve
import app.theme.AppTheme2
import app.theme.AppTypography
import app.ui.ExposedDropdownMenu
import app.ui.textFieldContent
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Stateless entry point that converts viewState on every recomposition, so the caller must supply
 * an updated AccountUiState after each AccountEvent for typed text or selections to appear.
 */
@Composable
fun AccountScreen(
    viewState: AccountUiState,
    onBirthDateClick: () -> Unit,
    onValueChanged: (AccountEvent) -> Unit
) {
    // The gender list is passed as `genders` and the country list as `countryInfo`. The gender
    // dropdown reads `genders` and the country dropdown reads `countryInfo`, so the two arguments
    // must stay in this order. Both lists are turned into ImmutableList, which Compose treats as
    // stable, so AccountForm can skip recomposition when they are unchanged.
    AccountForm(
        isEnabled = viewState.isEnabled(),
        viewStateData = viewState.toEditState(),
        genders = viewState.genders.toImmutableList(),
        countryInfo = viewState.countries.toImmutableList(),
        onBirthDateClick = onBirthDateClick,
        onValueChanged = onValueChanged
    )
}

/**
 * isEnabled is applied to the editable text fields, both dropdowns and the birth date click
 * handler. viewStateData supplies the shown values, and the two lists supply the options of the
 * two dropdowns.
 */
@Composable
private fun AccountForm(
    isEnabled: Boolean,
    viewStateData: AccountUiState.FormData,
    genders: ImmutableList<CountryInfo>,
    countryInfo: ImmutableList<Action>,
    onBirthDateClick: () -> Unit,
    onValueChanged: (AccountEvent) -> Unit
) {
    // Read here in composition because the first dropdown's labelFor lambda needs a Context to
    // turn each option's label into a string with asString(context).
    val context: Context = LocalContext.current
    // verticalScroll comes before padding, so the 16dp padding sits inside the scrolled content
    // and moves with it instead of staying fixed at the viewport edge.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = stringResource(PersonFormStrings.formTitle),
            color = AppTheme2.colors().primaryText(),
            style = AppTypography.getBodyLarge(),
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The field echoes viewStateData.firstName rather than local text. Each keystroke sends a
        // FieldChanged tagged FirstName, and the change appears only once the caller returns a
        // viewState with the new value. The last name, email, street, city and zip code fields
        // follow the same pattern with their own Field tag.
        textFieldContent(
            value = viewStateData.firstName,
            label = UiText.fromResource(PersonFormStrings.firstName),
            onValueChange = {
                onValueChanged(
                    AccountEvent.FieldChanged(
                        field = AccountEvent.FieldChanged.Field.FirstName,
                        newValue = it
                    )
                )
            },
            modifier = Modifier.fillMaxWidth(),
            isEnabled = isEnabled
        )

        Spacer(modifier = Modifier.height(16.dp))

        textFieldContent(
            value = viewStateData.lastName,
            label = UiText.fromResource(PersonFormStrings.lastName),
            onValueChange = {
                onValueChanged(
                    AccountEvent.FieldChanged(
                        field = AccountEvent.FieldChanged.Field.LastName,
                        newValue = it
                    )
                )
            },
            modifier = Modifier.fillMaxWidth(),
            isEnabled = isEnabled
        )

        Spacer(modifier = Modifier.height(16.dp))

        // KeyboardType.Email only changes the soft keyboard layout; nothing here checks the text's
        // format before it is sent as a FieldChanged tagged Email.
        textFieldContent(
            value = viewStateData.email,
            label = UiText.fromResource(PersonFormStrings.email),
            onValueChange = {
                onValueChanged(
                    AccountEvent.FieldChanged(
                        field = AccountEvent.FieldChanged.Field.Email,
                        newValue = it
                    )
                )
            },
            modifier = Modifier.fillMaxWidth(),
            keyboardType = KeyboardType.Email,
            isEnabled = isEnabled
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Display-only: readOnly plus a fixed isEnabled of false keep the username unchangeable
        // even while the form is enabled, and the empty onValueChange sends no event.
        textFieldContent(
            value = viewStateData.username,
            label = UiText.fromResource(PersonFormStrings.username),
            onValueChange = { },
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            isEnabled = false
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Both children take weight 1f, so they split the row width equally after the 16dp spacer
        // between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Options come from the genders parameter, whose items are CountryInfo. The selected
            // text is the resolved label of viewStateData.country, or an empty string when no
            // country is set, and a pick sends CountryChanged with the chosen item.
            ExposedDropdownMenu(
                selected = viewStateData.country?.label?.resolve() ?: "",
                options = genders,
                labelFor = { it.label.asString(context) },
                onSelected = { onValueChanged(AccountEvent.CountryChanged(it)) },
                modifier = Modifier
                    .weight(1f),
                placeholder = UiText.fromResource(PersonFormStrings.genderLabel),
                isEnabled = isEnabled
            )

            Spacer(Modifier.width(16.dp))

            // The birth date field cannot be typed into; it shows the enabled text and label colors instead of the disabled ones
            val defaultColors = TextFieldDefaults.outlinedTextFieldColors()
            // Both colors are read from the default colors using the form's isEnabled. While the
            // form is enabled, this disabled field takes the enabled text color and the label
            // color of an unfocused field, since the remembered interaction source is attached to
            // nothing and never reports focus. While the form is disabled, it keeps the disabled
            // look.
            val birthDateColors = TextFieldDefaults.outlinedTextFieldColors(
                disabledTextColor = defaultColors.textColor(isEnabled).value,
                disabledLabelColor = defaultColors.labelColor(
                    isEnabled,
                    !isEnabled,
                    remember { MutableInteractionSource() }
                ).value
            )

            // The field itself is disabled, so it takes no focus or typing, and the clickable
            // modifier handles taps instead. It calls onBirthDateClick only while isEnabled is
            // true. A null birthDate shows as an empty field.
            textFieldContent(
                value = viewStateData.birthDate ?: "",
                label = UiText.fromResource(PersonFormStrings.birthDate),
                onValueChange = { },
                modifier = Modifier
                    .weight(1f)
                    .clickable(isEnabled, onClick = onBirthDateClick),
                readOnly = true,
                isEnabled = false,
                colors = birthDateColors
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        textFieldContent(
            value = viewStateData.street,
            label = UiText.fromResource(PersonFormStrings.street),
            onValueChange = {
                onValueChanged(
                    AccountEvent.FieldChanged(
                        field = AccountEvent.FieldChanged.Field.Street,
                        newValue = it
                    )
                )
            },
            modifier = Modifier.fillMaxWidth(),
            isEnabled = isEnabled
        )

        Spacer(modifier = Modifier.height(8.dp))

        textFieldContent(
            value = viewStateData.city,
            label = UiText.fromResource(PersonFormStrings.city),
            onValueChange = {
                onValueChanged(
                    AccountEvent.FieldChanged(
                        field = AccountEvent.FieldChanged.Field.City,
                        newValue = it
                    )
                )
            },
            modifier = Modifier.fillMaxWidth(),
            isEnabled = isEnabled
        )

        Spacer(Modifier.height(16.dp))

        // IntrinsicSize.Min measures the row at its children's minimum intrinsic height. This
        // gives the fillMaxHeight dropdown below a bounded height that matches the zip code field.
        Row(modifier = Modifier.height(IntrinsicSize.Min)) {
            textFieldContent(
                value = viewStateData.zipCode,
                label = UiText.fromResource(PersonFormStrings.zipCode),
                onValueChange = {
                    onValueChanged(
                        AccountEvent.FieldChanged(
                            field = AccountEvent.FieldChanged.Field.ZipCode,
                            newValue = it
                        )
                    )
                },
                isEnabled = isEnabled,
                modifier = Modifier
                    .weight(1f)
            )

            Spacer(Modifier.width(16.dp))

            // Options come from the countryInfo parameter, whose items are Action values labeled
            // by their name. The selected text is viewStateData.gender.name, read without a null
            // check, and a pick sends GenderChanged with the chosen item.
            ExposedDropdownMenu(
                selected = viewStateData.gender.name,
                options = countryInfo,
                labelFor = { it.name },
                onSelected = { onValueChanged(AccountEvent.GenderChanged(it)) },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                placeholder = UiText.fromResource(PersonFormStrings.countryLabel),
                isEnabled = isEnabled
            )
        }
    }
}
