/*
 * Assembles the payment injector. Builder gathers the parent creator and four modules, and build
 * checks them and creates PaymentComponentImpl. getViewModel on that object builds fresh network
 * and data services from the modules and passes them, with formatters and actions, to
 * PaymentViewModelFactory.newInstance. Nothing is cached, so each getViewModel call creates new
 * service objects.
 */
package calrivik;

import api.ApiModule;
import app.di2.RepositoryModule;
import app.payment2.ServiceLocator;
import datasource.DataServicesImpl;
import services.NetworkServices;
import services.ServiceBundleImpl;
import storage.StorageModule;

import dagger.internal.Preconditions;

public abstract class PaymentComponent {

  /**
   * Returns a new Builder with every field unset.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApiModule config;

    private StorageModule appModule;

    private ServiceLocator featureModule;

    private RepositoryModule repositoryModule;

    private CalriVikViewModelCreator parentComponent;

    private Builder() {
    }

    public Builder setConfig(ApiModule config) {
      // Each setter rejects null at once through Preconditions.checkNotNull, and calling a setter
      // again replaces the earlier value.
      this.config = Preconditions.checkNotNull(config);
      return this;
    }

    /**
     * Every setter must have been called before build. Each value is passed to Preconditions.checkBuilderRequirement with its
     * expected class before the implementation is created.
     */
    public PaymentInjector build() {
      // The checks run with parentComponent first and then the order below, so when several values
      // are missing the failure reports the earliest one in that order.
      Preconditions.checkBuilderRequirement(parentComponent, CalriVikViewModelCreator.class);
      Preconditions.checkBuilderRequirement(config, ApiModule.class);
      Preconditions.checkBuilderRequirement(appModule, StorageModule.class);
      Preconditions.checkBuilderRequirement(featureModule, ServiceLocator.class);
      Preconditions.checkBuilderRequirement(repositoryModule, RepositoryModule.class);
      return new PaymentComponentImpl(parentComponent, config, appModule, featureModule, repositoryModule);
    }

    public Builder setRepositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder setAppModule(StorageModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder setFeatureModule(ServiceLocator featureModule) {
      this.featureModule = Preconditions.checkNotNull(featureModule);
      return this;
    }

    /**
     * Set the parent component.
     */
    public Builder setParentComponent(CalriVikViewModelCreator parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }

  private static final class PaymentComponentImpl implements PaymentInjector {
    private final StorageModule appModule;

    private final ServiceLocator featureModule;

    private final RepositoryModule repositoryModule;

    private final CalriVikViewModelCreator parentComponent;

    private final PaymentComponentImpl self = this;

    private PaymentComponentImpl(CalriVikViewModelCreator parentComponentParam, ApiModule config,
        StorageModule appModule, ServiceLocator featureModule, RepositoryModule repositoryModule) {
      this.appModule = appModule;
      this.featureModule = featureModule;
      this.repositoryModule = repositoryModule;
      this.parentComponent = parentComponentParam;
    }

    /**
     * Builds the typed service bundle for this component.
     */
    private ServiceBundleImpl createServiceBundle() {
      // Each call builds a new NetworkServices and a new DataServicesImpl, and nothing is shared
      // between calls.
      return new ServiceBundleImpl(createNetworkServices(), createDataServices());
    }

    private NetworkServices createNetworkServices() {
      // checkNotNullFromProvides throws if a module getter returns null, so a null dependency
      // fails here rather than later inside the services.
      return new NetworkServices(Preconditions.checkNotNullFromProvides(repositoryModule.getClockSource()), Preconditions.checkNotNullFromProvides(appModule.getStorage()));
    }

    private DataServicesImpl createDataServices() {
      // All three dependencies come from featureModule.
      return new DataServicesImpl(Preconditions.checkNotNullFromProvides(featureModule.getProvider()), Preconditions.checkNotNullFromProvides(featureModule.getSelectionMapper()), Preconditions.checkNotNullFromProvides(featureModule.getCombinedApi()));
    }

    /**
     * Creates the view model through the parent component.
     */
    @Override
    public PaymentViewModel getViewModel() {
      // Arguments are evaluated left to right, so the service bundle is built first and
      // createDataServices runs again at the end. This gives the view model a second
      // DataServicesImpl, separate from the one inside the bundle.
      return PaymentViewModelFactory.newInstance(parentComponent, createServiceBundle(), Preconditions.checkNotNullFromProvides(featureModule.getFormatPaymentMethodAction()), Preconditions.checkNotNullFromProvides(featureModule.getMoneyFormatter()), Preconditions.checkNotNullFromProvides(repositoryModule.getDateFormatter()), Preconditions.checkNotNullFromProvides(featureModule.getPaymentMethodTypesAction()), createDataServices());
    }
  }
}
