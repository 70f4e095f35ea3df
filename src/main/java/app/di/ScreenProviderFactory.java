/*
 * Dagger factory for PaymentSelectionPresenter. get() resolves its five providers and passes the
 * values to createScreen, which constructs a new presenter each time. create() wraps the providers
 * in a factory, while createScreen builds a presenter directly from existing objects.
 */
package app.di;

import app.payment2.Callback;
import app.payment2.FormatPaymentMethodAction;
import app.payment2.MoneyFormatter;
import app.payment2.PaymentSetupUseCase;

import dagger.internal.Factory;

import knot.Knot;

import dagger.internal.Provider;

public final class ScreenProviderFactory implements Factory<PaymentSelectionPresenter> {
  private final Provider<Knot> context;

  private final Provider<PaymentSetupUseCase> router;

  private final Provider<Callback> formatter;

  private final Provider<FormatPaymentMethodAction> notifier;

  private final Provider<MoneyFormatter> clock;

  public ScreenProviderFactory(Provider<Knot> context, Provider<PaymentSetupUseCase> router,
      Provider<Callback> formatter, Provider<FormatPaymentMethodAction> notifier,
      Provider<MoneyFormatter> clock) {
    this.context = context;
    this.router = router;
    this.formatter = formatter;
    this.notifier = notifier;
    this.clock = clock;
  }

  @Override
  public PaymentSelectionPresenter get() {
    // Each provider's get() runs once per call, in the order of the presenter's constructor
    // parameters: Knot, PaymentSetupUseCase, Callback, FormatPaymentMethodAction, MoneyFormatter.
    return createScreen(context.get(), router.get(), formatter.get(), notifier.get(), clock.get());
  }

  public static ScreenProviderFactory create(Provider<Knot> context,
      Provider<PaymentSetupUseCase> router, Provider<Callback> formatter,
      Provider<FormatPaymentMethodAction> notifier, Provider<MoneyFormatter> clock) {
    return new ScreenProviderFactory(context, router, formatter, notifier, clock);
  }

  /**
   * Needs no factory instance and is the single place in this class that calls the
   * PaymentSelectionPresenter constructor.
   */
  public static PaymentSelectionPresenter createScreen(Knot context, PaymentSetupUseCase router,
      Callback formatter, FormatPaymentMethodAction notifier, MoneyFormatter clock) {
    return new PaymentSelectionPresenter(context, router, formatter, notifier, clock);
  }
}
