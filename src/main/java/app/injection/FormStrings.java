package app.injection;

/** String resource ids of the outdated version screen. */
public abstract class FormStrings {
    /**
     * Each field holds a string resource id to resolve through the app resources.
     */
    public static int labelRes = 2131820643;

    public static int hintRes = 2131820644;

    public static int errorRes = 2131820645;

    public static int titleRes = 2131820859;

    public static int subtitleRes = 2131820860;
}
