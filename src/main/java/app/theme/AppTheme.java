/*
 * Supplies the app's Compose theme values: a fixed fallback ColorScheme made once at class
 * initialization, shared AppColors and typography references, and buildColorScheme, which reads
 * its colors from Android color resources. buildColorScheme first asks themedContext for a Context
 * whose configuration forces night mode on or off, so every getColor call resolves against the
 * matching resource set. Both methods read composition locals and open and close a replaceable
 * group on the given Composer, so they must run while that Composer is composing.
 */
package app.theme;

import androidx.compose.material.Colors;

import androidx.compose.runtime.Composer;

import android.content.Context;
import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import androidx.compose.ui.graphics.ColorKt;

import yc.a_2;

public abstract class AppTheme {
    /**
     * Built once in the static block below and returned unchanged by getDefaultColorScheme; unlike
     * buildColorScheme it needs no Context.
     */
    private static final ColorScheme defaultColorScheme;
    public static final AppColors colors = AppColors.INSTANCE;
    /**
     * Reading getTypography here makes AppTypography finish its own static initialization first,
     * so all of its styles are set before this field is.
     */
    public static final androidx.compose.material.Typography typography = AppTypography.getTypography();

    static {
        // Fallback scheme built from the library's default colors and a few fixed colors
        Colors defaultColors = ThemeCompat.lightColors();
        defaultColorScheme = new ColorScheme(defaultColors,
                ThemeCompat.white(), ThemeCompat.black(), ThemeCompat.gray(), ThemeCompat.lightGray(),
                ThemeCompat.onBackground(ThemeCompat.lightColors()),
                ThemeCompat.onError(ThemeCompat.lightColors()),
                ThemeCompat.gray(), ThemeCompat.lightGray(),
                ThemeCompat.onBackground(ThemeCompat.lightColors()),
                ThemeCompat.onError(ThemeCompat.lightColors()),
                ThemeCompat.onError(ThemeCompat.lightColors()),
                ThemeCompat.onBackground(ThemeCompat.lightColors()),
                ThemeCompat.onPrimary(ThemeCompat.lightColors()),
                ThemeCompat.error(ThemeCompat.lightColors()),
                ThemeCompat.onError(ThemeCompat.lightColors()),
                ThemeCompat.gray(),
                ThemeCompat.error(ThemeCompat.lightColors()),
                ThemeCompat.error(ThemeCompat.lightColors()),
                ThemeCompat.lightGray(), null);
    }

    private static final Context themedContext(boolean darkTheme, Composer composer, int changed) {
        composer.startReplaceableGroup(-447918680);
        // The Configuration copy constructor lets uiMode be changed below without touching the
        // composition's shared Configuration.
        Configuration configuration = new Configuration((Configuration) composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration()));
        // Replace the night-mode bits with night (32) or not night (16)
        configuration.uiMode = (darkTheme?32:16)|configuration.uiMode&-49;
        Context context = ((Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext())).createConfigurationContext(configuration);
        composer.endReplaceableGroup();
        return context;
    }

    public static final ColorScheme getDefaultColorScheme() {
        return defaultColorScheme;
    }

    public static final ColorScheme buildColorScheme(boolean ascending, Composer composer, int prefix) {
        Context context;
        composer.startReplaceableGroup(-1116863568);
        // Keeps only bits 1 to 3 of the change flags, since 14 is binary 1110; themedContext never
        // reads them.
        prefix&=14;
        context=themedContext(ascending,composer,prefix);
        if(context==null){
            context=(Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        }
        // The last argument is the inverse of ascending, which is the dark flag given to
        // themedContext; resources A and L each fill two of the twelve slots.
        Colors colors=ThemeCompat.colors(ColorKt.Color(context.getColor(a_2.A)),ColorKt.Color(context.getColor(a_2.A)),ColorKt.Color(context.getColor(a_2.L)),ColorKt.Color(context.getColor(a_2.L)),ColorKt.Color(context.getColor(a_2.a)),ColorKt.Color(context.getColor(a_2.N)),ColorKt.Color(context.getColor(a_2.i)),ColorKt.Color(context.getColor(a_2.q)),ColorKt.Color(context.getColor(a_2.t)),ColorKt.Color(context.getColor(a_2.k)),ColorKt.Color(context.getColor(a_2.u)),ColorKt.Color(context.getColor(a_2.p)),!ascending);
        // Takes 19 resource colors plus a trailing null, the same shape as the default scheme; a
        // new instance is built on every call.
        ColorScheme colorScheme2=new ColorScheme(colors,ColorKt.Color(context.getColor(a_2.Q)),ColorKt.Color(context.getColor(a_2.z)),ColorKt.Color(context.getColor(a_2.o)),ColorKt.Color(context.getColor(a_2.l)),ColorKt.Color(context.getColor(a_2.m)),ColorKt.Color(context.getColor(a_2.n)),ColorKt.Color(context.getColor(a_2.y)),ColorKt.Color(context.getColor(a_2.v)),ColorKt.Color(context.getColor(a_2.w)),ColorKt.Color(context.getColor(a_2.x)),ColorKt.Color(context.getColor(a_2.I)),ColorKt.Color(context.getColor(a_2.H)),ColorKt.Color(context.getColor(a_2.s)),ColorKt.Color(context.getColor(a_2.r)),ColorKt.Color(context.getColor(a_2.O)),ColorKt.Color(context.getColor(a_2.P)),ColorKt.Color(context.getColor(a_2.f)),ColorKt.Color(context.getColor(a_2.j)),ColorKt.Color(context.getColor(a_2.g)),null);
        composer.endReplaceableGroup();
        return colorScheme2;
    }
}
