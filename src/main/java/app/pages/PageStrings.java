package app.pages;

/** String resource ids of this screen. */
public abstract class PageStrings {
    /**
     * Each field is an Android string resource id to resolve, not the text itself.
     */
    public static int titleRes = 2131820820;

    public static int errorRes = 2131820821;

    public static int loadingRes = 2131820822;
}
