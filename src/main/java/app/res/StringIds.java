/*
 * Holds one public static int that, being non-final, anyone may reassign.
 */
package app.res;

public abstract class StringIds {

    public static int stringRes = 2131821143;
}
