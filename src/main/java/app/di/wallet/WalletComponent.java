/*
 * Small component that produces a SupportEmailRepository. The Builder requires a CombinedApiModule
 * and supplies a default SupportEmailRepositoryFactory, and create() hands both to
 * SupportEmailRepositoryModule. Nothing is cached, so each create() asks the module for its
 * CombinedApi again.
 */
package app.di.wallet;

import app.api.CombinedApi;

import apimodule.CombinedApiModule;

import support.email.SupportEmailRepository;
import support.email.SupportEmailRepositoryFactory;
import support.SupportEmailRepositoryModule;

import dagger.internal.Preconditions;

public abstract class WalletComponent {

    private static final class WalletComponentImpl implements WalletComponentFactory {
        private final WalletComponentImpl self = this;
        private final SupportEmailRepositoryFactory stateModule;
        private final CombinedApiModule walletModule;

        /**
         * A null CombinedApi from the module throws NullPointerException through
         * checkNotNullFromComponent before the repository is built.
         */
        @Override
        public SupportEmailRepository create() {
            return SupportEmailRepositoryModule.provideSupportEmailRepository(stateModule, (CombinedApi) Preconditions.checkNotNullFromComponent(walletModule.combinedApi()));
        }

        private WalletComponentImpl(SupportEmailRepositoryFactory supportEmailRepositoryFactory, CombinedApiModule combinedApiModule) {
            stateModule = supportEmailRepositoryFactory;
            walletModule = combinedApiModule;
        }
    }

    public static final class Builder {
        private SupportEmailRepositoryFactory supportEmailRepositoryFactory;
        private CombinedApiModule combinedApiModule;

        /**
         * The factory field is private and assigned only here, so the default is created on the
         * first build() and reused by later builds from the same Builder. A missing
         * CombinedApiModule throws IllegalStateException.
         */
        public WalletComponentFactory build() {
            if (supportEmailRepositoryFactory == null) {
                supportEmailRepositoryFactory = new SupportEmailRepositoryFactory();
            }
            Preconditions.checkBuilderRequirement(combinedApiModule, CombinedApiModule.class);
            return new WalletComponentImpl(supportEmailRepositoryFactory, combinedApiModule);
        }

        /**
         * Null is rejected at once with NullPointerException; a second call replaces the earlier
         * module.
         */
        public Builder setModule(CombinedApiModule combinedApiModule) {
            this.combinedApiModule = (CombinedApiModule) Preconditions.checkNotNull(combinedApiModule);
            return this;
        }

        private Builder() {
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
