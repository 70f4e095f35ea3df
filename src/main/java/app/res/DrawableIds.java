/*
 * Holds twelve public static ints. None is final, so any code can overwrite one at runtime and
 * every later reader sees the new value. Only these initializers fix their starting values.
 */
package app.res;

public abstract class DrawableIds {

    public static int drawableRes1 = 2131230987;

    public static int drawableRes2 = 2131231049;

    public static int drawableRes3 = 2131231050;

    public static int drawableRes4 = 2131231143;

    public static int drawableRes5 = 2131231174;

    public static int drawableRes6 = 2131231343;

    public static int drawableRes7 = 2131231344;

    public static int drawableRes8 = 2131231427;

    public static int drawableRes9 = 2131231434;

    public static int drawableRes10 = 2131231499;

    public static int drawableRes11 = 2131231524;

    public static int drawableRes12 = 2131231616;
}
