/*
 * Supplies UserHasSelvaTecAccount objects for a dagger Factory. get pulls a GetUserProfileAction
 * from the wrapped provider and passes it to provide, which builds a new instance each time.
 */
package app.payment2;

import app.profile.GetUserProfileAction;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProviderFactory implements Factory {
    private final Provider provider;

    public ProviderFactory(Provider provider) {
        this.provider = provider;
    }

    public static ProviderFactory create(Provider provider) {
        return new ProviderFactory(provider);
    }

    public static UserHasSelvaTecAccount provide(GetUserProfileAction accountViewModel) {
        UserHasSelvaTecAccount instance = new UserHasSelvaTecAccount(accountViewModel);
        return instance;
    }

    @Override
    public UserHasSelvaTecAccount get() {
        // The cast throws ClassCastException if the provider supplies anything other than a
        // GetUserProfileAction.
        return provide((GetUserProfileAction) provider.get());
    }
}
