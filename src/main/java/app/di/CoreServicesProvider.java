/*
 * Dagger factory that builds a RideBookingFeature from eight providers. get() asks every provider
 * for its current value and hands the values, in order, to createServices, which calls the
 * RideBookingFeature constructor. Nothing is cached here, so each get() builds a new feature.
 * create() wraps the same providers in a new factory, and createServices can be called directly
 * with ready objects.
 */
package app.di;

import knot.Knot;

import app.di2.DateFormatter;

import dagger.internal.Factory;

import dagger.internal.Provider;

import app.booking.RideSeriesRepository;
import app.booking.Storage;

import app.events.Dispatcher;

import app.payment2.SuspendingLauncher;

import app.notification.Logger;

public final class CoreServicesProvider implements Factory<RideBookingFeature> {
  private final Provider<Knot> context;

  /**
   * Both mainDispatcher and ioDispatcher supply a Dispatcher, so the type system cannot catch them
   * being swapped; their position in the constructor call alone decides which role each plays.
   */
  private final Provider<Dispatcher> mainDispatcher;

  private final Provider<SuspendingLauncher> sessionStore;

  private final Provider<RideSeriesRepository> preferences;

  private final Provider<DateFormatter> apiClient;

  private final Provider<Storage> storage;

  private final Provider<Dispatcher> ioDispatcher;

  private final Provider<Logger> logger;

  public CoreServicesProvider(Provider<Knot> context, Provider<Dispatcher> mainDispatcher,
      Provider<SuspendingLauncher> sessionStore, Provider<RideSeriesRepository> preferences,
      Provider<DateFormatter> apiClient, Provider<Storage> storage,
      Provider<Dispatcher> ioDispatcher, Provider<Logger> logger) {
    this.context = context;
    this.mainDispatcher = mainDispatcher;
    this.sessionStore = sessionStore;
    this.preferences = preferences;
    this.apiClient = apiClient;
    this.storage = storage;
    this.ioDispatcher = ioDispatcher;
    this.logger = logger;
  }

  @Override
  public RideBookingFeature get() {
    // The argument order must match the RideBookingFeature constructor exactly, and each provider
    // is read once per call, in this order.
    return createServices(context.get(), mainDispatcher.get(), sessionStore.get(), preferences.get(), apiClient.get(), storage.get(), ioDispatcher.get(), logger.get());
  }

  public static CoreServicesProvider create(Provider<Knot> context,
      Provider<Dispatcher> mainDispatcher, Provider<SuspendingLauncher> sessionStore,
      Provider<RideSeriesRepository> preferences, Provider<DateFormatter> apiClient,
      Provider<Storage> storage, Provider<Dispatcher> ioDispatcher, Provider<Logger> logger) {
    return new CoreServicesProvider(context, mainDispatcher, sessionStore, preferences, apiClient, storage, ioDispatcher, logger);
  }

  public static RideBookingFeature createServices(Knot context, Dispatcher mainDispatcher,
      SuspendingLauncher sessionStore, RideSeriesRepository preferences, DateFormatter apiClient,
      Storage storage, Dispatcher ioDispatcher, Logger logger) {
    return new RideBookingFeature(context, mainDispatcher, sessionStore, preferences, apiClient, storage, ioDispatcher, logger);
  }
}
