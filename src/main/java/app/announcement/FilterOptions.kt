package app.announcement

import bookingoptions.FilterOption
import text.UiText

/** Replaces all options with the key of [filterOption]; [filterOption] is only added when selected */
internal fun List<FilterOption>.withSelectedOption(
  filterOption: FilterOption,
): List<FilterOption> =
  toMutableList().apply {
    // keep only one option per key
    removeAll { it.isSameOption(filterOption) }

    if (filterOption.isSelectedOption()) {
      // an unselected option stays removed
      add(filterOption)
    }
  }

/**
 * Values of false, zero, or null or blank text count as unselected, so such an option is removed
 * rather than stored.
 */
private fun FilterOption.isSelectedOption(): Boolean =
  when (this) {
    is FilterOption.BooleanOption -> value != false
    is FilterOption.NumberOption -> value != 0
    is FilterOption.TextOption -> value.isNullOrBlank().not()
  }

/**
 * Options match by key alone, whatever their type or value.
 */
private fun FilterOption.isSameOption(filterOption: FilterOption): Boolean =
  key == filterOption.key

internal fun String.toDisplayText(): UiText = UiText.fromText(this)
