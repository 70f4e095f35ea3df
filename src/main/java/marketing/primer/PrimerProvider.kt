/*
 * Holds one global PrimerProvider that exposes a Fetcher store.
 */
package marketing.primer

import app.coroutines.callbacks.Fetcher

public interface PrimerProvider {
    public val store: Fetcher

    public companion object {
        public lateinit var instance: PrimerProvider
    }
}
