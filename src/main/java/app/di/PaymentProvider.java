/*
 * Dagger factory for TripOptionsViewModel. get() pulls a value from each of its five providers and
 * passes the values to createPayment, which constructs a new view model on every call. create()
 * builds the factory from the providers, and createPayment can be used with instances already in
 * hand.
 */
package app.di;

import address.format.AddressFormatter;

import dagger.internal.Factory;

import knot.Knot;

import app.di2.ClockSource;
import app.di2.DateFormatter;
import app.di2.RangeFormatter;

import dagger.internal.Provider;

public final class PaymentProvider implements Factory<TripOptionsViewModel> {
  private final Provider<Knot> context;

  private final Provider<ClockSource> tracker;

  private final Provider<DateFormatter> apiClient;

  private final Provider<RangeFormatter> network;

  private final Provider<AddressFormatter> analytics;

  public PaymentProvider(Provider<Knot> context, Provider<ClockSource> tracker,
      Provider<DateFormatter> apiClient, Provider<RangeFormatter> network,
      Provider<AddressFormatter> analytics) {
    this.context = context;
    this.tracker = tracker;
    this.apiClient = apiClient;
    this.network = network;
    this.analytics = analytics;
  }

  @Override
  public TripOptionsViewModel get() {
    // Each provider is read once per call, so whether it returns a fresh object or a shared one is
    // decided by that provider, not here.
    return createPayment(context.get(), tracker.get(), apiClient.get(), network.get(), analytics.get());
  }

  public static PaymentProvider create(Provider<Knot> context, Provider<ClockSource> tracker,
      Provider<DateFormatter> apiClient, Provider<RangeFormatter> network,
      Provider<AddressFormatter> analytics) {
    return new PaymentProvider(context, tracker, apiClient, network, analytics);
  }

  public static TripOptionsViewModel createPayment(Knot context, ClockSource tracker,
      DateFormatter apiClient, RangeFormatter network, AddressFormatter analytics) {
    return new TripOptionsViewModel(context, tracker, apiClient, network, analytics);
  }
}
