/*
 * Builds FallbackNotificationHandler objects for a dagger Factory. Each get call pulls a Context
 * from the wrapped provider and passes it to provide, which constructs a new handler.
 */
package app.notifications;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextBoundFactory implements Factory {
    private final Provider provider;

    public ContextBoundFactory(Provider provider) {
        this.provider = provider;
    }

    public static ContextBoundFactory create(Provider provider) {
        return new ContextBoundFactory(provider);
    }

    public static FallbackNotificationHandler provide(Context context) {
        FallbackNotificationHandler instance = new FallbackNotificationHandler(context);
        return instance;
    }

    @Override
    public FallbackNotificationHandler get() {
        // Each call makes a fresh handler. The cast throws ClassCastException if the provider
        // yields something other than a Context.
        return provide((Context) provider.get());
    }
}
