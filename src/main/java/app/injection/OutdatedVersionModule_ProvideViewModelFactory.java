/*
 * Asks the given OutdatedVersionModule for a view model built from the page requester and combined
 * API, throwing if the module returns null.
 */
package app.injection;

import app.api.CombinedApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class OutdatedVersionModule_ProvideViewModelFactory implements Factory {
  public static OutdatedVersionViewModel provideViewModel(OutdatedVersionModule instance,
      PageRequester pageRequester, CombinedApi api) {
    return (OutdatedVersionViewModel) Preconditions.checkNotNullFromProvides(instance.provideViewModel(pageRequester, api));
  }
}
