/*
 * Creates a new CalriVikFragment on every call, returned as a plain Fragment.
 */
package app.refresh;

import androidx.fragment.app.Fragment;

public abstract class RefreshFragments {

    public static final Fragment newFragment() {
        return new CalriVikFragment();
    }
}
