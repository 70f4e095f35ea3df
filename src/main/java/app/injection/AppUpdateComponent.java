/*
 * A component interface whose single member supplies a PageRequester.
 */
package app.injection;

public interface AppUpdateComponent {
    PageRequester getPageRequester();
}
