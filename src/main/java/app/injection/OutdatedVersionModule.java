/*
 * A package-private provider that builds the outdated-version view model from its two
 * dependencies.
 */
package app.injection;

import app.api.CombinedApi;

final class OutdatedVersionModule {
    OutdatedVersionViewModel provideViewModel(PageRequester pageRequester, CombinedApi api) {
        return new OutdatedVersionViewModel(pageRequester, api);
    }
}
