/*
 * Theme colour resource ids as public static ints for Java callers; each is an R.color id that
 * still needs resolving through a Context to become a colour.
 */
package yc;

import app.R;

/**
 * Colour resource ids of the app theme.
 */
public final class a_2 {
    /**
     * The field letters do not follow the resource names, so find a colour by its R.color id, not
     * by its field name.
     */
    public static final int A = R.color.theme_primary;
    public static final int L = R.color.theme_secondary;
    public static final int a = R.color.theme_background;
    public static final int N = R.color.theme_surface;
    public static final int i = R.color.theme_error;
    public static final int q = R.color.theme_on_primary;
    public static final int t = R.color.theme_on_secondary;
    public static final int k = R.color.theme_on_background;
    public static final int u = R.color.theme_on_surface;
    public static final int p = R.color.theme_on_error;
    /**
     * Same theme_accent resource as NotificationColors.accent, so editing that colour affects
     * both.
     */
    public static final int Q = R.color.theme_accent;
    public static final int z = R.color.theme_on_accent;
    /**
     * o, l and m are three separate colour resources, not aliases of one.
     */
    public static final int o = R.color.theme_dark;
    public static final int l = R.color.theme_dark_ii;
    public static final int m = R.color.theme_dark_autumn;
    public static final int n = R.color.theme_snow;
    public static final int y = R.color.theme_text_primary;
    public static final int v = R.color.theme_text_secondary;
    /**
     * Same theme_highlight resource as NotificationColors.highlight.
     */
    public static final int w = R.color.theme_highlight;
    public static final int x = R.color.theme_on_surface_variant;
    public static final int I = R.color.theme_link;
    public static final int H = R.color.theme_selected_background;
    public static final int s = R.color.theme_selected_text;
    public static final int r = R.color.theme_divider;
    public static final int O = R.color.theme_outline;
    public static final int P = R.color.theme_icon;
    public static final int f = R.color.theme_icon_secondary;
    public static final int j = R.color.theme_dialog_background;
    public static final int g = R.color.theme_content;
}
