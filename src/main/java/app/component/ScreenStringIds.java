/*
 * Holds one public static int that, being non-final, anyone may reassign.
 */
package app.component;

public abstract class ScreenStringIds {

    public static int screenStringRes = 2131821649;
}
