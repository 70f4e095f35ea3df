/*
 * Holds one public static int that, being non-final, anyone may reassign.
 */
package app.component;

public abstract class ScreenLayoutIds {

    public static int screenLayoutRes = 2131427426;
}
