/*
 * Accessors of the app graph; AppComponentFactory's implementation returns a cached value from
 * each.
 */
package app.di.core;

import kotlinx.coroutines.CoroutineScope;

import ride.RideFilterType;

public interface AppComponent {

    RideFilterType getConfig();

    String getApiKey();

    CoroutineScope getAppScope();

    ComponentApi getComponent();
}
