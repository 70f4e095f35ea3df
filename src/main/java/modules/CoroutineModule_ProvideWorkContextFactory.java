/*
 * A Dagger factory that hands out the work context from a CoroutineModule, asking the module again
 * on each get.
 */
package modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineModule_ProvideWorkContextFactory implements Factory<CoroutineContext> {
  private final CoroutineModule module;

  private CoroutineModule_ProvideWorkContextFactory(CoroutineModule module) {
    this.module = module;
  }

  public static CoroutineModule_ProvideWorkContextFactory create(CoroutineModule module) {
    return new CoroutineModule_ProvideWorkContextFactory(module);
  }

  @Override
  public CoroutineContext get() {
    // checkNotNullFromProvides throws if the module returns null, so callers of get never receive
    // null.
    return Preconditions.checkNotNullFromProvides(module.provideWorkContext());
  }
}
