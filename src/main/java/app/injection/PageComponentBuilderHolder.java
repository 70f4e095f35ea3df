/*
 * Assembles the outdated-version view model graph. The builder needs an AppUpdateComponent, an
 * ApiModule and a CombinedApiComponent. Its build then returns a PageComponentFactory, whose own
 * build method asks OutdatedVersionModule for a view model, pulling the page requester and
 * combined API from the two components each time.
 */
package app.injection;

import apis.CombinedApiComponent;

import app.api.CombinedApi;

import api.ApiModule;

import dagger.internal.Preconditions;

abstract class PageComponentBuilderHolder {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Setters can be called in any order and reject null immediately; the private constructor
     * limits creation to builder().
     */
    static final class Builder {
        private OutdatedVersionModule outdatedVersionModule;
        private AppUpdateComponent appUpdateComponent;
        private ApiModule apiModule;
        private CombinedApiComponent combinedApiComponent;

        public Builder appUpdateComponent(AppUpdateComponent appUpdateComponent) {
            this.appUpdateComponent = (AppUpdateComponent) Preconditions.checkNotNull(appUpdateComponent);
            return this;
        }

        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = (ApiModule) Preconditions.checkNotNull(apiModule);
            return this;
        }

        public PageComponentFactory build() {
            // No setter fills this field, so each build creates a new OutdatedVersionModule.
            if (outdatedVersionModule == null) {
                outdatedVersionModule = new OutdatedVersionModule();
            }
            // All three inputs are required; a missing one makes build fail before any component
            // is made.
            Preconditions.checkBuilderRequirement(appUpdateComponent, AppUpdateComponent.class);
            Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
            Preconditions.checkBuilderRequirement(combinedApiComponent, CombinedApiComponent.class);
            return new DaggerOutdatedVersionComponent(outdatedVersionModule, appUpdateComponent, apiModule,
                    combinedApiComponent);
        }

        public Builder combinedApiComponent(CombinedApiComponent combinedApiComponent) {
            this.combinedApiComponent = (CombinedApiComponent) Preconditions.checkNotNull(combinedApiComponent);
            return this;
        }

        private Builder() {}
    }

    /**
     * Holds the module and both components; nothing is cached, so every build call repeats the
     * lookups.
     */
    private static final class DaggerOutdatedVersionComponent implements PageComponentFactory {
        private final DaggerOutdatedVersionComponent outdatedVersionComponent = this;
        private final OutdatedVersionModule outdatedVersionModule;
        private final AppUpdateComponent appUpdateComponent;
        private final CombinedApiComponent combinedApiComponent;

        /**
         * Both component getters are checked for null, so a component that returns none causes an
         * exception here rather than inside the view model.
         */
        @Override
        public OutdatedVersionViewModel build() {
            return OutdatedVersionModule_ProvideViewModelFactory.provideViewModel(outdatedVersionModule,
                    (PageRequester) Preconditions.checkNotNullFromComponent(appUpdateComponent.getPageRequester()),
                    (CombinedApi) Preconditions.checkNotNullFromComponent(combinedApiComponent.getCombinedApi()));
        }

        private DaggerOutdatedVersionComponent(OutdatedVersionModule outdatedVersionModule,
                AppUpdateComponent appUpdateComponent, ApiModule apiModule,
                CombinedApiComponent combinedApiComponent) {
            this.outdatedVersionModule = outdatedVersionModule;
            this.appUpdateComponent = appUpdateComponent;
            this.combinedApiComponent = combinedApiComponent;
        }
    }
}
