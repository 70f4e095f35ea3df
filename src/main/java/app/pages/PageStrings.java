/*
 * Android string resource ids for the edit phone number screen; the fields are not final, so
 * callers can reassign them.
 */
package app.pages;

import app.R;

/** String resource ids of this screen. */
public abstract class PageStrings {
    public static int titleRes = R.string.edit_phone_number_label;

    public static int errorRes = R.string.edit_phone_number_error;

    public static int loadingRes = R.string.edit_phone_number_title;

    public static int invalidPhoneNumber = R.string.edit_phone_number_invalid;
}
