/*
 * Bridges Compose Material types to callers that pass plain longs. Colours travel as the bits of
 * their ULong value. Text units travel as a long holding the unit type from bit 32 up and the
 * float value's bits in the low 32 bits. The private packed helpers encode these values, and color
 * and unit decode them. colors and textStyle take encoded values and build the Compose objects,
 * and the JvmName puts every function on one ThemeCompat class.
 */
@file:JvmName("ThemeCompat")

package app.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.sp

/*
 * Java-callable forms of the Compose calls that AppTheme and AppTypography make: colours and text
 * units travel as their packed long values.
 */

fun lightColors(): Colors = androidx.compose.material.lightColors()

/**
 * Arguments reach Colors by position, in its parameter order. Since every colour is a Long,
 * swapping two arguments still compiles and silently swaps the colours.
 */
fun colors(
    primary: Long, primaryVariant: Long, secondary: Long, secondaryVariant: Long, background: Long,
    surface: Long, error: Long, onPrimary: Long, onSecondary: Long, onBackground: Long,
    onSurface: Long, onError: Long, isLight: Boolean,
): Colors = Colors(
    color(primary), color(primaryVariant), color(secondary), color(secondaryVariant), color(background),
    color(surface), color(error), color(onPrimary), color(onSecondary), color(onBackground),
    color(onSurface), color(onError), isLight,
)

fun error(colors: Colors): Long = colors.error.packed()
fun onPrimary(colors: Colors): Long = colors.onPrimary.packed()
fun onBackground(colors: Colors): Long = colors.onBackground.packed()
fun onError(colors: Colors): Long = colors.onError.packed()

fun white(): Long = Color.White.packed()
fun black(): Long = Color.Black.packed()
fun gray(): Long = Color.Gray.packed()
fun lightGray(): Long = Color.LightGray.packed()

/**
 * Example: sp(14) packs to (1 shl 32) or the bits of 14f. value() then returns 14f and rawType()
 * returns 1 shl 32.
 */
fun sp(value: Int): Long = value.sp.packed()
fun sp(value: Double): Long = value.sp.packed()

/**
 * Throws IllegalArgumentException with this message when the packed type reads back as
 * Unspecified.
 */
fun checkArithmetic(unit: Long) {
    require(unit(unit).type != TextUnitType.Unspecified) { "Cannot perform operation for Unspecified type." }
}

fun rawType(unit: Long): Long = unit and 0xFF00000000L
fun value(unit: Long): Float = Float.fromBits((unit and 0xFFFFFFFFL).toInt())
fun pack(rawType: Long, value: Float): Long = (rawType or (value.toBits().toLong() and 0xFFFFFFFFL))

fun textStyle(fontSize: Long, fontWeight: FontWeight, letterSpacing: Long, lineHeight: Long): TextStyle =
    TextStyle(
        fontSize = unit(fontSize),
        fontWeight = fontWeight,
        letterSpacing = unit(letterSpacing),
        lineHeight = unit(lineHeight),
    )

private fun Color.packed(): Long = value.toLong()
private fun color(packed: Long): Color = Color(packed.toULong())
private fun TextUnit.packed(): Long = pack(type.packed(), value)
/**
 * Only Sp and Em get a nonzero type field; any other type packs as 0.
 */
private fun TextUnitType.packed(): Long = when (this) {
    TextUnitType.Sp -> 1L shl 32
    TextUnitType.Em -> 2L shl 32
    else -> 0L
}
private fun unit(packed: Long): TextUnit = TextUnit(value(packed), TextUnitType(rawType(packed)))
