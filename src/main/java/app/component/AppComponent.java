/*
 * Builds the home view model through a hand-written container. newBuilder returns a Builder whose
 * setters store three modules and reject null, and build throws unless all three were set, then
 * creates HomeComponentImpl. That implementation keeps the UserModule and StorageModule. On every
 * getViewModel call it builds a fresh EventPublisher from their values and wraps it in a new
 * TrackingPrimerViewModel.
 */
package app.component;

import storage.StorageModule;
import api.ApiModule;
import profile.UserModule;

import dagger.internal.Preconditions;

public abstract class AppComponent {
  public static Builder newBuilder() {
    return new Builder();
  }

  private static final class HomeComponentImpl implements HomeComponent {
    private final UserModule networkModule;

    private final StorageModule storageModule;

    private final HomeComponentImpl homeComponentImpl = this;

    private HomeComponentImpl(ApiModule appModule, UserModule networkModuleParam,
        StorageModule storageModuleParam) {
      this.networkModule = networkModuleParam;
      this.storageModule = storageModuleParam;
    }

    private EventPublisher eventPublisher() {
      // Throws if getCombinedApi or getUserProfileRepository returns null. Both are read again on
      // each call.
      return new EventPublisher(Preconditions.checkNotNullFromComponent(storageModule.getCombinedApi()), Preconditions.checkNotNullFromComponent(networkModule.getUserProfileRepository()));
    }

    public TrackingPrimerViewModel homeViewModel() {
      return new TrackingPrimerViewModel(eventPublisher());
    }

    @Override
    public HomeViewModel getViewModel() {
      return homeViewModel();
    }
  }

  public static final class Builder {
    private ApiModule appModule;

    private UserModule networkModule;

    private StorageModule storageModule;

    private Builder() {
    }

    public Builder appModule(ApiModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(UserModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * apiModule and userModule are aliases that set the same fields as appModule and
     * networkModule, so whichever is called last wins.
     */
    public Builder apiModule(ApiModule apiModule) {
      return appModule(apiModule);
    }

    public Builder userModule(UserModule userModule) {
      return networkModule(userModule);
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public HomeComponent build() {
      Preconditions.checkBuilderRequirement(appModule, ApiModule.class);
      Preconditions.checkBuilderRequirement(networkModule, UserModule.class);
      Preconditions.checkBuilderRequirement(storageModule, StorageModule.class);
      return new HomeComponentImpl(appModule, networkModule, storageModule);
    }
  }
}
