/*
 * Unions an ApiProvider's four feature groups into one set, and reports whether any feature group
 * is enabled.
 */
package com.dormeria.lib.api.models

public fun ApiProvider.allFeatures(): Set<ApiProvider.Feature> {
    return primaryFeatures() + secondaryFeatures() + tertiaryFeatures() + quaternaryFeatures()
}

public fun ApiProvider.Features.hasAnyFeature(): Boolean {
    return primaryEnabled() || secondaryEnabled() || tertiaryEnabled() || quaternaryEnabled()
}
