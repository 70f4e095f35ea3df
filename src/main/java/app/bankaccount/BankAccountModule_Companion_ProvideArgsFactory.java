/*
 * Forwards the arguments to BankAccountModule.Companion.provideArgs and returns the resulting
 * Function0, with Dagger's checkNotNullFromProvides raising an exception if the module returns
 * null.
 */
package app.bankaccount;

import args.Args;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.functions.Function0;

public abstract class BankAccountModule_Companion_ProvideArgsFactory implements Factory {
  public static Function0 provideArgs(Args args) {
    return (Function0) Preconditions.checkNotNullFromProvides(BankAccountModule.Companion.provideArgs(args));
  }
}
