package app.component;

import storage.StorageModule;
import api.ApiModule;
import registration.RegistrationChange;

import dagger.internal.Preconditions;

public abstract class AppComponent {
  public static Builder newBuilder() {
    return new Builder();
  }

  private static final class HomeComponentImpl implements HomeComponent {
    private final RegistrationChange networkModule;

    private final StorageModule storageModule;

    private final HomeComponentImpl homeComponentImpl = this;

    private HomeComponentImpl(ApiModule appModule, RegistrationChange networkModuleParam,
        StorageModule storageModuleParam) {
      this.networkModule = networkModuleParam;
      this.storageModule = storageModuleParam;
    }

    /**
     * Builds a new publisher on every call. A null from getCombinedApi or getUserProfileRepository
     * throws NullPointerException before construction.
     */
    private EventPublisher eventPublisher() {
      return new EventPublisher(Preconditions.checkNotNullFromComponent(storageModule.getCombinedApi()), Preconditions.checkNotNullFromComponent(networkModule.getUserProfileRepository()));
    }

    private HomeViewModelImpl homeViewModel() {
      return new HomeViewModelImpl(eventPublisher());
    }

    /**
     * Not cached: every call returns a fresh view model with its own publisher.
     */
    @Override
    public HomeViewModel getViewModel() {
      return homeViewModel();
    }
  }

  public static final class Builder {
    private ApiModule appModule;

    private RegistrationChange networkModule;

    private StorageModule storageModule;

    private Builder() {
    }

    public Builder appModule(ApiModule appModule) {
      // Setters throw NullPointerException on null right away, not later at use.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(RegistrationChange networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    /**
     * All three modules must be set. Checks run in this order and throw IllegalStateException
     * naming the first one missing.
     */
    public HomeComponent build() {
      Preconditions.checkBuilderRequirement(appModule, ApiModule.class);
      Preconditions.checkBuilderRequirement(networkModule, RegistrationChange.class);
      Preconditions.checkBuilderRequirement(storageModule, StorageModule.class);
      return new HomeComponentImpl(appModule, networkModule, storageModule);
    }
  }
}
