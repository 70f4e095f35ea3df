/*
 * Models the credit-package part of the screen state as one of four cases: loading, empty,
 * unknown, or loaded with the offered packages plus one selected package held alongside them.
 */
package app.credits

import com.dormeria.lib.api.models.ApiOfferedCreditPackage

sealed class CreditsState2 {

    data object Loading : CreditsState2() {
        override fun toString(): String = "Loading"
    }

    data object Empty : CreditsState2() {
        override fun toString(): String = "Empty"
    }

    data object Unknown : CreditsState2() {
        override fun toString(): String = "Unknown"
    }

    data class Loaded(
        val packages: List<ApiOfferedCreditPackage>,
        val selected: ApiOfferedCreditPackage
    ) : CreditsState2() {
        override fun toString(): String = "Loaded(packages=$packages, selected=$selected)"
    }

}
