/*
 * A ViewModel keeping a PageRequester and a CombinedApi, both assigned once in its constructor and
 * final thereafter.
 */
package app.injection;

import androidx.lifecycle.ViewModel;

import app.api.CombinedApi;

public final class OutdatedVersionViewModel extends ViewModel {
    private final PageRequester pageRequester;

    private final CombinedApi api;

    public OutdatedVersionViewModel(PageRequester pageRequester, CombinedApi api) {
        this.pageRequester = pageRequester;
        this.api = api;
    }
}
