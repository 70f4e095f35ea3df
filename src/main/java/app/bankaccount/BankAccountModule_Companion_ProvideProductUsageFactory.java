/*
 * Returns the product usage set from BankAccountModule.Companion, raising an exception instead of
 * ever handing back null.
 */
package app.bankaccount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

public abstract class BankAccountModule_Companion_ProvideProductUsageFactory implements Factory {
  public static Set provideProductUsage() {
    return (Set) Preconditions.checkNotNullFromProvides(BankAccountModule.Companion.provideProductUsage());
  }
}
