package app.injection;

import rx.Single;

/**
 * Exposes request handling as a Single and takes a listener for potential updates.
 */
public interface PageRequester {
    Single getRequestHandler();

    void setRequestListener(PotentialAppUpdate listener);
}
