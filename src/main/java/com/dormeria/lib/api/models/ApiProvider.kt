/*
 * Four sets of provider features, an enum of payment providers and a class of four feature
 * switches, each private and exposed through a getter of the same name.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/**
 * Four feature sets, each read through a getter of the same name.
 */
class ApiProvider(
    private val primaryFeatures: Set<Feature>,
    private val secondaryFeatures: Set<Feature>,
    private val tertiaryFeatures: Set<Feature>,
    private val quaternaryFeatures: Set<Feature>,
) {
    fun primaryFeatures() = primaryFeatures

    fun secondaryFeatures() = secondaryFeatures

    fun tertiaryFeatures() = tertiaryFeatures

    fun quaternaryFeatures() = quaternaryFeatures

    enum class Feature { A, F, S }

    /**
     * Payment providers under lower-case JSON names; ApiBootstrapResponse.Provider uses NONE as
     * its default type.
     */
    enum class PaymentProvider {
        @Json(name = "stripe") STRIPE,
        @Json(name = "selvatec") SELVATEC,
        @Json(name = "none") NONE,
    }

    /**
     * Four private on or off switches, each read through a getter of the same name.
     */
    class Features(
        private val primaryEnabled: Boolean,
        private val secondaryEnabled: Boolean,
        private val tertiaryEnabled: Boolean,
        private val quaternaryEnabled: Boolean,
    ) {
        fun primaryEnabled() = primaryEnabled

        fun secondaryEnabled() = secondaryEnabled

        fun tertiaryEnabled() = tertiaryEnabled

        fun quaternaryEnabled() = quaternaryEnabled
    }
}
