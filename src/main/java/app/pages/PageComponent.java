/*
 * Wires the page view model. The builder collects four modules, all required, and build returns a
 * PageViewModelProvider. Each getViewModel call makes a new PageViewModelImpl from the network
 * module's page service and config, plus a fresh PageRepository backed by the storage module's
 * user profile repository.
 */
package app.pages;

import app.user.UserProfileRepository;

import components.ComponentModule;

import api.ApiModule;

import data.PageRepository;

import dagger.internal.Preconditions;

import network.NetworkModule;

import pagedata.PageConfig;
import pagedata.PageService;

import storage.StorageModule;

public abstract class PageComponent {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Setters can be called in any order, reject null immediately, and the last value set wins.
     */
    public static final class Builder {
        private ApiModule apiModule;
        private ComponentModule componentModule;
        private NetworkModule networkModule;
        private StorageModule storageModule;

        public Builder componentModule(ComponentModule componentModule) {
            this.componentModule = (ComponentModule) Preconditions.checkNotNull(componentModule);
            return this;
        }

        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = (ApiModule) Preconditions.checkNotNull(apiModule);
            return this;
        }

        /**
         * build fails unless all four modules were set.
         */
        public PageViewModelProvider build() {
            Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
            Preconditions.checkBuilderRequirement(componentModule, ComponentModule.class);
            Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
            Preconditions.checkBuilderRequirement(storageModule, StorageModule.class);
            return new PageComponentImpl(apiModule, componentModule, networkModule, storageModule);
        }

        public Builder networkModule(NetworkModule networkModule) {
            this.networkModule = (NetworkModule) Preconditions.checkNotNull(networkModule);
            return this;
        }

        public Builder storageModule(StorageModule storageModule) {
            this.storageModule = (StorageModule) Preconditions.checkNotNull(storageModule);
            return this;
        }

        private Builder() {}
    }

    /**
     * Caches nothing: each request rebuilds the view model and its repository, so two callers
     * never share one.
     */
    private static final class PageComponentImpl implements PageViewModelProvider {
        private final PageComponentImpl pageComponentImpl = this;
        private final NetworkModule networkModule;
        private final StorageModule storageModule;

        /**
         * Each value taken from a module is checked, so a module that returns null fails here with
         * an exception instead of passing null into the view model.
         */
        private PageViewModelImpl viewModel() {
            return new PageViewModelImpl(
                    (PageService) Preconditions.checkNotNullFromComponent(networkModule.getPageService()),
                    (PageConfig) Preconditions.checkNotNullFromComponent(networkModule.getPageConfig()),
                    pageRepository());
        }

        /**
         * A new repository per view model, wrapping the user profile repository from the storage
         * module.
         */
        private PageRepository pageRepository() {
            return new PageRepository(
                    (UserProfileRepository) Preconditions.checkNotNullFromComponent(storageModule.getUserProfileRepository()));
        }

        /**
         * Public entry point; it delegates to viewModel, so every call returns a new instance.
         */
        @Override
        public PageViewModel getViewModel() {
            return viewModel();
        }

        private PageComponentImpl(ApiModule apiModule, ComponentModule componentModule, NetworkModule networkModule,
                StorageModule storageModule) {
            this.networkModule = networkModule;
            this.storageModule = storageModule;
        }
    }
}
