package calrivik

import text.UiText

data class TicketingProductDisplayModel(
    val id: String?,
    val slug: String,
    val name: String,
    val description: String,
    val priceText: UiText?,
    val purchaseOptions: List<ConfigValue>,
    val redemptionOptions: List<ConfigValue>
) {
    /**
     * Disabled options are skipped. An enabled option with a null raw value, such as an unselected
     * choice, makes this false. It is always true when ignoreOptions is true.
     */
    fun isAvailable(ignoreOptions: Boolean): Boolean {
        return ignoreOptions || (
                this.purchaseOptions.filter { it.isEnabled }
                    .none { it.getRawValue() == null } &&
                this.redemptionOptions.filter { it.isEnabled }
                    .none { it.getRawValue() == null }
                )
    }
}
