package app.payment

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import text.UiText

/**
 * Stores information about a payment option to be displayed on screen.
 *
 * @property title Title to display at the top of the box.
 * @property subtitle Pairs of text to display below the [title]. The first text of
 *     a pair is shown in [subtitleFirstColorId], the second one, if present, on the
 *     next line in [subtitleSecondColorId].
 * @property onClickEvent Action to take when box is clicked.
 * @property iconId Resource id of the icon to display on the left.
 * @property subtitleFirstColorId Color resource of the first text of each pair.
 * @property subtitleSecondColorId Color resource of the second text of each pair;
 *     a default color is used when it is null.
 */
data class PaymentListItem(
    val title: UiText,
    val subtitle: List<Pair<UiText, UiText?>>,
    val onClickEvent: PaymentAction,
    @DrawableRes val iconId: Int,
    @ColorRes val subtitleFirstColorId: Int,
    @ColorRes val subtitleSecondColorId: Int?,
)
