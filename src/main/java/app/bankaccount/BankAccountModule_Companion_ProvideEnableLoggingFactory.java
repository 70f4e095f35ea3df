/*
 * Supplies the logging flag from BankAccountModule.Companion, either statically or through get,
 * which boxes it; create returns one shared factory.
 */
package app.bankaccount;

import dagger.internal.Factory;

public final class BankAccountModule_Companion_ProvideEnableLoggingFactory implements Factory {
  public static BankAccountModule_Companion_ProvideEnableLoggingFactory create() {
    return InstanceHolder.instance();
  }

  public static boolean provideEnableLogging() {
    return BankAccountModule.Companion.provideEnableLogging();
  }

  @Override
  public Boolean get() {
    return provideEnableLogging();
  }

  /**
   * Loaded only on the first create call, so the shared instance is built lazily, and JVM class
   * initialisation makes that thread-safe.
   */
  private abstract static class InstanceHolder {
    private static final BankAccountModule_Companion_ProvideEnableLoggingFactory INSTANCE = new BankAccountModule_Companion_ProvideEnableLoggingFactory();

    static BankAccountModule_Companion_ProvideEnableLoggingFactory instance() {
      return INSTANCE;
    }
  }
}
