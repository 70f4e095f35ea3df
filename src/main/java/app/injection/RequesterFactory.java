/*
 * Creates VersionOutdatedErrorHandler objects from a PageRequester and a String, either directly
 * via newInstance or through get, which pulls both values from the stored providers.
 */
package app.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequesterFactory implements Factory {
  /**
   * Both providers are queried on every get, so each handler receives whatever they return at that
   * moment.
   */
  private final Provider pageRequesterProvider;

  private final Provider stringProvider;

  public RequesterFactory(Provider pageRequesterProvider,
      Provider stringProvider) {
    this.pageRequesterProvider = pageRequesterProvider;
    this.stringProvider = stringProvider;
  }

  @Override
  public VersionOutdatedErrorHandler get() {
    return newInstance((PageRequester) pageRequesterProvider.get(), (String) stringProvider.get());
  }

  public static RequesterFactory create(Provider pageRequesterProvider,
      Provider stringProvider) {
    return new RequesterFactory(pageRequesterProvider, stringProvider);
  }

  public static VersionOutdatedErrorHandler newInstance(PageRequester pageRequester,
      String stringValue) {
    return new VersionOutdatedErrorHandler(pageRequester, stringValue);
  }
}
