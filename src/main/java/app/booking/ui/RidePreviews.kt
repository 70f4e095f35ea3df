/*
 * Provides Compose preview content for booking UI parts. Each nested object's Content draws one
 * component with fixed sample data, and RidePreviews exposes each one as a composable lambda. The
 * card and list previews show ViewStateContent in its ready and loading states, with click
 * handlers that ignore events. The option previews keep their RideOption in remembered Compose
 * state and replace it through withValue on every change, so the field redraws with the new value.
 * The options group preview also shows a toast naming the option that changed and its new value.
 */
package app.booking.ui

import text.UiText
import C8.BookingState
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import J.ButtonComponents
import K.ButtonLabel
import text.TextResolver
import Lb.RideOption
import Lb.withValue
import app.theme.AppTheme
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import sylavo.FormDefaults

object RidePreviews {

    /**
     * These properties hand out each preview as a function value, for callers that need a
     * composable lambda rather than a function reference.
     */
    val buttonPreview: @Composable () -> Unit = {
        ButtonPreview.Content()
    }

    val rideCardPreview: @Composable () -> Unit = {
        RideCardPreview.Content()
    }

    val rideListPreview: @Composable () -> Unit = {
        RideListPreview.Content()
    }

    val rideOptionsPreview: @Composable () -> Unit = {
        RideOptionsPreview.Content()
    }

    val booleanOptionPreview: @Composable () -> Unit = {
        BooleanOptionPreview.Content()
    }

    val integerOptionPreview: @Composable () -> Unit = {
        IntegerOptionPreview.Content()
    }

    val stringOptionPreview: @Composable () -> Unit = {
        StringOptionPreview.Content()
    }

    object ButtonPreview {

        @Composable
        fun Content() {
            // The default button label is resolved to text and drawn in the theme's primary
            // colour; the second positional argument is passed as null.
            ButtonComponents.Button(
                label = TextResolver.resolve(
                    ButtonLabel.Default,
                ),
                null,
                color = AppTheme.colors.primary,
            )
        }
    }

    object RideCardPreview {

        @Composable
        fun Content() {
            // The ready state gets plain sample labels, no valid monthly ticket and an empty
            // discount list.
            FormComponents.ViewStateContent(
                state = BookingState.ReadyState(
                    origin = UiText.label("Sample Street 3"),
                    destination = UiText.label("Sample Street 4"),
                    departureTime = UiText.label("05:15am"),
                    passengers = UiText.label("1 Passenger"),
                    monthlyTicketValid = false,
                    eligibleDiscounts = persistentListOf(),
                ),
                onClickEvent = ::consumeClick,
            )
        }

        /**
         * Ignoring every event keeps the preview static whatever is tapped.
         */
        private fun consumeClick(rideEvent: RideEvent) {
            // Do nothing
        }
    }

    object RideListPreview {

        @Composable
        fun Content() {
            // The loading state carries no ride data, so only the loading form of the content is
            // drawn.
            FormComponents.ViewStateContent(
                state = BookingState.LoadingState,
                onClickEvent = ::consumeClick,
            )
        }

        private fun consumeClick(rideEvent: RideEvent) {
            // Do nothing
        }
    }

    object RideOptionsPreview {

        @Composable
        fun Content() {
            // The context is read during composition because the toast callback below runs outside
            // it and needs one.
            val context = LocalContext.current
            // The first three options are copies of this one, so several options share the id "id"
            // and differ only in label, source or type.
            val baseOption = RideOption.BooleanRideOption(
                "id",
                "First option",
                RideOption.Source.STORAGE,
                null,
            )
            // remember keeps the list across recompositions, and mutableStateListOf makes
            // replacing an element trigger a redraw.
            val options = remember {
                mutableStateListOf(
                    baseOption,
                    baseOption.copy(label = "Second Option", source = RideOption.Source.FALLBACK),
                    baseOption.copy(label = "Third Option", source = RideOption.Source.BOOK_FOR_OTHERS),
                    RideOption.IntegerRideOption(
                        "id",
                        "Integer Option",
                        RideOption.Source.FALLBACK,
                        null,
                    ),
                    RideOption.StringRideOption(
                        "id",
                        "String Option",
                        RideOption.Source.FALLBACK,
                        null,
                    ),
                )
            }

            FormComponents.OptionsGroup(
                options = options.toList().toImmutableList(),
                onOptionChanged = { option, newValue ->
                    val index = options.indexOf(option)
                    options[index] = option.withValue(newValue)

                    Toast.makeText(
                        context,
                        "Option ${option.label} clicked, value changed: $newValue",
                        Toast.LENGTH_SHORT,
                    ).show()
                },
            )
        }
    }

    object BooleanOptionPreview {

        @Composable
        fun Content() {
            // Assigning to this remembered state redraws the toggle with the updated option.
            var option by remember {
                mutableStateOf(
                    RideOption.BooleanRideOption(
                        "id",
                        "Boolean option",
                        RideOption.Source.STORAGE,
                        null,
                    ),
                )
            }

            FormComponents.ToggleField(
                label = option.label,
                value = option.value ?: false,
                icon = FormDefaults.fieldIcon,
                onValueChange = { newValue ->
                    option = option.withValue(newValue) as RideOption.BooleanRideOption
                },
            )
        }
    }

    object IntegerOptionPreview {

        @Composable
        fun Content() {
            var option by remember {
                mutableStateOf(
                    RideOption.IntegerRideOption(
                        "id",
                        "Integer option",
                        RideOption.Source.BOOK_FOR_OTHERS,
                        null,
                    ),
                )
            }

            FormComponents.NumericField(
                label = option.label,
                value = option.value ?: 0,
                icon = FormDefaults.fieldIcon,
                onValueChange = { newValue ->
                    option = option.withValue(newValue) as RideOption.IntegerRideOption
                },
            )
        }
    }

    object StringOptionPreview {

        @Composable
        fun Content() {
            var option by remember {
                mutableStateOf(
                    RideOption.StringRideOption(
                        "id",
                        "String option",
                        RideOption.Source.FALLBACK,
                        null,
                    ),
                )
            }

            FormComponents.TextEntry(
                label = option.label,
                value = option.value.orEmpty(),
                icon = FormDefaults.fieldIcon,
                onValueChange = { newValue ->
                    option = option.withValue(newValue) as RideOption.StringRideOption
                },
            )
        }
    }
}
