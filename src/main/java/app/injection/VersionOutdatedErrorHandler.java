/*
 * Keeps a PageRequester and a string value, both fixed at construction and never reassigned.
 */
package app.injection;

public final class VersionOutdatedErrorHandler {
    private final PageRequester pageRequester;

    private final String stringValue;

    public VersionOutdatedErrorHandler(PageRequester pageRequester, String stringValue) {
        this.pageRequester = pageRequester;
        this.stringValue = stringValue;
    }
}
