package app.hop.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dormeria.lib.api.models.ApiOfferedSolution
import geo.Area
import text.UiText

/** What one hop card of an itinerary shows. */
data class RegistrationChange(
    val type: ApiOfferedSolution.Hop.Type,
    val title: String,
    val description: String,
    val subtitle: String,
    val detail: String,
    val reportLabel: UiText,
    val count: Int,
    @DrawableRes val icon: Int,
    @ColorRes val lineColor: Int,
    val icons: List<Int> = emptyList(),
    val link: String? = null,
    val code: String? = null,
    val actionEnabled: Boolean = false,
    val action: (() -> Unit)? = null,
    val onLink: (String) -> Unit = {},
    /** Where the hop starts and ends, when both are known: its directions open between them. */
    val from: Area? = null,
    val to: Area? = null,
)
