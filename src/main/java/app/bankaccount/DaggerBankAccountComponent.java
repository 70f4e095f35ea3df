/*
 * Builds the bank account dependency graph with Dagger. The builder collects four required inputs,
 * then BankAccountComponentImpl stores them and, in initialize, wires two cached providers: a work
 * coroutine context and an Id. Asking for the view model factory assembles three use cases. Each
 * use case gets its own StripeApiRepository, analytics request factory and executor, built fresh
 * from the stored application and args, while all of them share the cached context and Id.
 */
package app.bankaccount;

import analytics.AnalyticsRequestExecutor;

import flow.EventChannel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import args.Args;

import identity.Id;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.Preconditions;

import com.stripe.android.networking.PaymentAnalyticsRequestFactory;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import modules.CoroutineModule;
import modules.CoroutineModule_ProvideWorkContextFactory;
import modules.LoggingModule;
import modules.LoggingModule_ProvidesUniqueIdFactory;

import usecases.AttachSessionUseCase;
import usecases.CreateSessionUseCase;
import usecases.RetrieveIntentUseCase;

public abstract class DaggerBankAccountComponent {

  /**
   * Each call returns a new, empty builder; nothing is shared between builders.
   */
  public static BankAccountComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Setters may come in any order and may repeat, with the last value winning; each rejects null
   * at once through checkNotNull.
   */
  private static final class Builder implements BankAccountComponent.Builder {
    private Application application;

    private EventChannel config;

    private SavedStateHandle viewModelStore;

    private Args args;

    @Override
    public BankAccountComponent build() {
      // build fails if any of the four inputs was never set, so a half-configured graph cannot be
      // created.
      Preconditions.checkBuilderRequirement(application, Application.class);
      Preconditions.checkBuilderRequirement(config, EventChannel.class);
      Preconditions.checkBuilderRequirement(viewModelStore, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(args, Args.class);
      // Fresh coroutine and logging modules are made per component, so cached values are never
      // shared between two built components.
      return new BankAccountComponentImpl(new CoroutineModule(), new LoggingModule(), application, config, viewModelStore, args);
    }

    @Override
    public BankAccountComponent.Builder application(Application application) {
      this.application = (Application) Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public BankAccountComponent.Builder args(Args args) {
      this.args = (Args) Preconditions.checkNotNull(args);
      return this;
    }

    @Override
    public BankAccountComponent.Builder viewModelStore(SavedStateHandle viewModelStore) {
      this.viewModelStore = (SavedStateHandle) Preconditions.checkNotNull(viewModelStore);
      return this;
    }

    @Override
    public BankAccountComponent.Builder config(EventChannel config) {
      this.config = (EventChannel) Preconditions.checkNotNull(config);
      return this;
    }
  }

  private static final class BankAccountComponentImpl implements BankAccountComponent {
    /**
     * Wrapped in DoubleCheck, so the work context is created on the first get and then reused for
     * every repository and executor this component builds.
     */
    private Provider workContextProvider;

    /**
     * Also cached through DoubleCheck: the same Id goes to every analytics executor, every
     * repository and the view model factory.
     */
    private Provider idProvider;

    private final BankAccountComponentImpl bankAccountComponentImpl = this;

    private final Args args;

    private final EventChannel config;

    private final Application application;

    private final SavedStateHandle viewModelStore;

    /**
     * Each call asks the module afresh; neither this function nor the Context below is cached.
     */
    private Function0 argsProvider() {
      return BankAccountModule_Companion_ProvideArgsFactory.provideArgs(args);
    }

    private Context context() {
      return BankAccountModule_Companion_ProvideContextFactory.provideContext(application);
    }

    /**
     * A new executor on each call, but built from the shared Id and work context.
     */
    private AnalyticsRequestExecutor analyticsRequestExecutor() {
      return new AnalyticsRequestExecutor((Id) idProvider.get(), (CoroutineContext) workContextProvider.get());
    }

    private PaymentAnalyticsRequestFactory paymentAnalyticsRequestFactory() {
      return new PaymentAnalyticsRequestFactory(context(), argsProvider(), BankAccountModule_Companion_ProvideProductUsageFactory.provideProductUsage());
    }

    /**
     * Every call builds a separate repository with its own analytics factory and executor, so the
     * three use cases below never share one.
     */
    private com.stripe.android.networking.StripeApiRepository networkRepository() {
      return new com.stripe.android.networking.StripeApiRepository(context(), argsProvider(), (CoroutineContext) workContextProvider.get(), BankAccountModule_Companion_ProvideProductUsageFactory.provideProductUsage(), paymentAnalyticsRequestFactory(), analyticsRequestExecutor(), (Id) idProvider.get());
    }

    private AttachSessionUseCase attachSessionUseCase() {
      return new AttachSessionUseCase(networkRepository());
    }

    private CreateSessionUseCase createSessionUseCase() {
      return new CreateSessionUseCase(networkRepository());
    }

    private RetrieveIntentUseCase retrieveIntentUseCase() {
      return new RetrieveIntentUseCase(networkRepository());
    }

    /**
     * Called once from the constructor to create the two cached providers; before it runs,
     * analyticsRequestExecutor and networkRepository would find null providers.
     */
    private void initialize(final CoroutineModule coroutineModule,
        final LoggingModule loggingModule, final Application applicationParam,
        final EventChannel configParam, final SavedStateHandle viewModelStoreParam,
        final Args argsParam) {
      this.workContextProvider = DoubleCheck.provider(CoroutineModule_ProvideWorkContextFactory.create(coroutineModule));
      this.idProvider = DoubleCheck.provider(LoggingModule_ProvidesUniqueIdFactory.create(loggingModule, BankAccountModule_Companion_ProvideEnableLoggingFactory.create()));
    }

    @Override
    public com.stripe.android.payments.bankaccount.ui.CollectBankAccountViewModel.Factory getViewModelFactory() {
      // Every call makes a new factory and three new use cases; only the Id instance and the work
      // context repeat across calls.
      return new com.stripe.android.payments.bankaccount.ui.CollectBankAccountViewModel.Factory(args, config, createSessionUseCase(), attachSessionUseCase(), retrieveIntentUseCase(), viewModelStore, (Id) idProvider.get());
    }

    private BankAccountComponentImpl(CoroutineModule coroutineModule,
        LoggingModule loggingModule, Application applicationParam, EventChannel configParam,
        SavedStateHandle viewModelStoreParam, Args argsParam) {
      this.args = argsParam;
      this.config = configParam;
      this.application = applicationParam;
      this.viewModelStore = viewModelStoreParam;

      initialize(coroutineModule, loggingModule, applicationParam, configParam, viewModelStoreParam, argsParam);

    }
  }
}
