/*
 * Holds six public static ints; none is final, so any code may reassign them.
 */
package app.component;

public abstract class IconIds {

    public static int iconRes1 = 2131230982;

    public static int iconRes2 = 2131231076;

    public static int iconRes3 = 2131231123;

    public static int iconRes4 = 2131231422;

    public static int iconRes5 = 2131231423;

    public static int iconRes6 = 2131231653;
}
