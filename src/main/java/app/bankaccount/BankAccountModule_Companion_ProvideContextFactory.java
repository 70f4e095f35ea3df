/*
 * Turns the Application into the Context other bank account providers need by delegating to
 * BankAccountModule.Companion, failing with an exception on a null result.
 */
package app.bankaccount;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class BankAccountModule_Companion_ProvideContextFactory implements Factory {
  public static Context provideContext(Application application) {
    return (Context) Preconditions.checkNotNullFromProvides(BankAccountModule.Companion.provideContext(application));
  }
}
