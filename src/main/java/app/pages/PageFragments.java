/*
 * Creates a new EditPhoneNumberFragment on every call, typed as a plain Fragment.
 */
package app.pages;

import androidx.fragment.app.Fragment;

public abstract class PageFragments {

    public static final Fragment newFragment() {
        return new EditPhoneNumberFragment();
    }
}
