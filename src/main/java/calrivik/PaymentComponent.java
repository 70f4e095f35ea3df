package calrivik;

import api.ApiModule;
import app.di2.RepositoryModule;
import app.payment2.ServiceLocator;
import datasource.DataServicesImpl;
import services.NetworkServices;
import services.ServiceBundleImpl;
import storage.StorageModule;

import bg.i_2;

/**
 * Hand-assembled component for the payment feature. Builder collects the modules, and the
 * implementation builds each dependency on demand without caching it.
 */
public abstract class PaymentComponent {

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
      this.config = i_2.b(config);
      return this;
    }

    /**
     * Every setter must have been called before build. Each value is passed to i_2.a with its
     * expected class before the implementation is created.
     */
    public PaymentInjector build() {
      i_2.a(parentComponent, CalriVikViewModelCreator.class);
      i_2.a(config, ApiModule.class);
      i_2.a(appModule, StorageModule.class);
      i_2.a(featureModule, ServiceLocator.class);
      i_2.a(repositoryModule, RepositoryModule.class);
      return new PaymentComponentImpl(parentComponent, config, appModule, featureModule, repositoryModule);
    }

    public Builder setRepositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = i_2.b(repositoryModule);
      return this;
    }

    public Builder setAppModule(StorageModule appModule) {
      this.appModule = i_2.b(appModule);
      return this;
    }

    public Builder setFeatureModule(ServiceLocator featureModule) {
      this.featureModule = i_2.b(featureModule);
      return this;
    }

    /**
     * Set the parent component.
     */
    public Builder setParentComponent(CalriVikViewModelCreator parentComponent) {
      this.parentComponent = i_2.b(parentComponent);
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
      // Builds new network and data services on every call.
      return new ServiceBundleImpl(createNetworkServices(), createDataServices());
    }

    private NetworkServices createNetworkServices() {
      return new NetworkServices(i_2.d(repositoryModule.getClockSource()), i_2.d(appModule.getStorage()));
    }

    private DataServicesImpl createDataServices() {
      return new DataServicesImpl(i_2.d(featureModule.getProvider()), i_2.d(featureModule.getSelectionMapper()), i_2.d(featureModule.getCombinedApi()));
    }

    /**
     * Creates the view model through the parent component.
     */
    @Override
    public PaymentViewModel getViewModel() {
      // Each call builds a fresh service bundle and also a second, separate DataServicesImpl for
      // the dataServices argument, so the two are distinct instances.
      return PaymentViewModelFactory.newInstance(parentComponent, createServiceBundle(), i_2.d(featureModule.getFormatPaymentMethodAction()), i_2.d(featureModule.getMoneyFormatter()), i_2.d(repositoryModule.getDateFormatter()), i_2.d(featureModule.getPaymentMethodTypesAction()), createDataServices());
    }
  }
}
