/*
 * Holds one public static int that, being non-final, anyone may reassign.
 */
package app.res;

public abstract class LayoutIds {

    public static int layoutRes = 2131427405;
}
