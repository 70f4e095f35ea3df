package app.di.core;

import coroutines.CoroutineScope;

import config.AppConfig;

public interface AppComponent {

    AppConfig getConfig();

    String getApiKey();

    CoroutineScope getAppScope();

    /**
     * In AppComponentFactory this is the cached ride view model, one per component.
     */
    ComponentApi getComponent();
}
