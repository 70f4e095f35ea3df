/*
 * Normalises typed promo codes and shows them grouped in a Compose text field. formatPromoCode
 * keeps only letters and digits, upper-cases them and caps the result at sixteen.
 * PromoCodeVisualTransformation adds dashes for display only, and its offset mapping keeps the
 * cursor on the matching raw character.
 */
package app.promo2

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * The cap used by formatPromoCode, which is four full groups.
 */
private const val PROMO_CODE_LENGTH = 16
/**
 * Characters per group. The mapping divides by this, and by this plus one to count the dash.
 */
private const val GROUP_SIZE = 4

sealed class MessageCenterListener {
    data object PromoUpdated : MessageCenterListener()
    data class Apply(val code: String) : MessageCenterListener()
    data object Skip : MessageCenterListener()
}

/** Keeps letters and digits only, upper-cased, at most 16 of them. */
fun formatPromoCode(text: String): String =
    text.filter { it.isLetterOrDigit() }.uppercase().take(PROMO_CODE_LENGTH)

/** Shows the code in groups of four separated by '-', e.g. ABCD-1234-EFGH-5678. */
class PromoCodeVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val grouped = text.text.chunked(GROUP_SIZE).joinToString("-")
        val mapping = object : OffsetMapping {
            // Each full group before the cursor adds one dash. Offset 4 maps to 4, before the
            // first dash, and offset 5 maps to 6, after "ABCD-E".
            override fun originalToTransformed(offset: Int): Int =
                offset + if (offset == 0) 0 else (offset - 1) / GROUP_SIZE

            // Removes one for every five shown characters, so shown offset 5, just past the first
            // dash, maps back to 4. The result is clamped to the raw length.
            override fun transformedToOriginal(offset: Int): Int =
                (offset - offset / (GROUP_SIZE + 1)).coerceIn(0, text.length)
        }
        return TransformedText(AnnotatedString(grouped), mapping)
    }
}
