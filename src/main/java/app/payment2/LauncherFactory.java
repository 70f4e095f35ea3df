/*
 * Supplies TipCreator objects for a dagger Factory. Each get call takes a CombinedApi and a
 * FlowLauncher from the two stored providers and hands them to provide, which constructs a new
 * TipCreator.
 */
package app.payment2;

import app.api.CombinedApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LauncherFactory implements Factory {
    private final Provider clientProvider;
    private final Provider launcherProvider;

    public LauncherFactory(Provider clientProvider, Provider launcherProvider) {
        this.clientProvider = clientProvider;
        this.launcherProvider = launcherProvider;
    }

    public static LauncherFactory create(Provider clientProvider, Provider launcherProvider) {
        return new LauncherFactory(clientProvider, launcherProvider);
    }

    public static TipCreator provide(CombinedApi combinedApi, FlowLauncher flowLauncher) {
        TipCreator instance = new TipCreator(combinedApi, flowLauncher);
        return instance;
    }

    @Override
    public TipCreator get() {
        // clientProvider must yield a CombinedApi and launcherProvider a FlowLauncher. A mismatch
        // throws ClassCastException here, not at create time.
        return provide((CombinedApi) clientProvider.get(), (FlowLauncher) launcherProvider.get());
    }
}
