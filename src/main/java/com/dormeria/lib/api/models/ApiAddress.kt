/*
 * A named postal address; each part defaults to an empty string.
 */
package com.dormeria.lib.api.models

data class ApiAddress(
    val name: String = "",
    val street: String = "",
    val houseNumber: String = "",
    val postalCode: String = "",
    val city: String = "",
)
