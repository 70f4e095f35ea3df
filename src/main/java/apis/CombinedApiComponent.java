/*
 * Declares a single accessor for the app's combined API.
 */
package apis;

import app.api.CombinedApi;

public interface CombinedApiComponent {
    CombinedApi getCombinedApi();
}
