/*
 * Holds four mutable static string resource ids, each read by its field name.
 */
package calrivik;

public abstract class StringIds {

    public static int titleStringId = 2131821618;
    public static int subtitleStringId = 2131821619;
    public static int buttonStringId = 2131821620;
    public static int errorStringId = 2131821621;
}
