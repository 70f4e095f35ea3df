/*
 * Exposes an RxJava Single request handler and accepts a PotentialAppUpdate listener.
 */
package app.injection;

import io.reactivex.rxjava3.core.Single;

public interface PageRequester {
    Single getRequestHandler();

    void setRequestListener(PotentialAppUpdate listener);
}
