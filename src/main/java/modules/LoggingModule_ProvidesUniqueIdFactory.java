/*
 * A Dagger factory for the unique Id. Each get reads the flag from its provider and asks the
 * module again, so each call produces a different Id.
 */
package modules;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoggingModule_ProvidesUniqueIdFactory implements Factory<identity.Id> {
  private final LoggingModule module;

  private final Provider<Boolean> enableLoggingProvider;

  private LoggingModule_ProvidesUniqueIdFactory(LoggingModule module, Provider<Boolean> enableLoggingProvider) {
    this.module = module;
    this.enableLoggingProvider = enableLoggingProvider;
  }

  public static LoggingModule_ProvidesUniqueIdFactory create(LoggingModule module, Provider<Boolean> enableLoggingProvider) {
    return new LoggingModule_ProvidesUniqueIdFactory(module, enableLoggingProvider);
  }

  @Override
  public identity.Id get() {
    // The provider is read on every call, never cached here.
    return module.providesUniqueId(enableLoggingProvider.get());
  }
}
