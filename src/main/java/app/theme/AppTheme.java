package app.theme;

import androidx.compose.material.Colors;
import androidx.compose.material.ColorsKt;

import androidx.compose.runtime.Composer;

import android.content.Context;
import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import yc.a_2;

/**
 * Holds one fixed fallback colour scheme and builds another from resource colours for a requested
 * light or dark mode.
 */
public abstract class AppTheme {
    private static final ColorScheme defaultColorScheme;

    static {
        // Fallback scheme built from the library's default colors and a few fixed colors
        Colors defaultColors = ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null);
        Color.Companion colorCompanion = Color.Companion;
        // ColorScheme takes a Colors value, nineteen further colours and a trailing null, all by
        // position. Keep this slot order in step with buildColorScheme, which fills the same slots
        // from resources.
        defaultColorScheme = new ColorScheme(defaultColors,
                colorCompanion.i(), colorCompanion.a(), colorCompanion.c(), colorCompanion.d(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).j(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).l(),
                colorCompanion.c(), colorCompanion.d(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).j(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).l(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).l(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).j(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).h(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).g(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).l(),
                colorCompanion.c(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).g(),
                ColorsKt.h(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 4095, null).g(),
                colorCompanion.d(), null);
    }

    /**
     * Returns a context whose resources resolve as if the night mode matched darkTheme, whatever
     * the device is set to.
     */
    private static final Context themedContext(boolean darkTheme, Composer composer, int changed) {
        composer.e(-447918680);
        Configuration configuration = (Configuration) composer.y(AndroidCompositionLocals_androidKt.getLocalConfiguration());
        // Replace the night-mode bits with night (32) or not night (16)
        configuration.uiMode = (darkTheme?32:16)|configuration.uiMode&-49;
        Context context = ((Context) composer.y(AndroidCompositionLocals_androidKt.getLocalContext())).createConfigurationContext(configuration);
        composer.L();
        return context;
    }

    /**
     * Always the same instance, built once in the static block.
     */
    public static final ColorScheme getDefaultColorScheme() {
        return defaultColorScheme;
    }

    /**
     * Every colour is read through the themed context, so night-qualified colour resources are
     * picked by ascending rather than by the device setting.
     */
    public static final ColorScheme buildColorScheme(boolean ascending, Composer composer, int prefix) {
        Context context;
        composer.e(-1116863568);
        // Only these low bits of prefix are passed on to themedContext.
        prefix&=14;
        context=themedContext(ascending,composer,prefix);
        // Falls back to the plain local context if no themed context comes back.
        if(context==null){
            context=(Context) composer.y(AndroidCompositionLocals_androidKt.getLocalContext());
        }
        // Colors receives !ascending as its flag, so passing true here sets that flag to false.
        Colors colors=new Colors(ColorKt.b(context.getColor(a_2.A)),ColorKt.b(context.getColor(a_2.A)),ColorKt.b(context.getColor(a_2.L)),ColorKt.b(context.getColor(a_2.L)),ColorKt.b(context.getColor(a_2.a)),ColorKt.b(context.getColor(a_2.N)),ColorKt.b(context.getColor(a_2.i)),ColorKt.b(context.getColor(a_2.q)),ColorKt.b(context.getColor(a_2.t)),ColorKt.b(context.getColor(a_2.k)),ColorKt.b(context.getColor(a_2.u)),ColorKt.b(context.getColor(a_2.p)),!ascending,null);
        ColorScheme colorScheme2=new ColorScheme(colors,ColorKt.b(context.getColor(a_2.Q)),ColorKt.b(context.getColor(a_2.z)),ColorKt.b(context.getColor(a_2.o)),ColorKt.b(context.getColor(a_2.l)),ColorKt.b(context.getColor(a_2.m)),ColorKt.b(context.getColor(a_2.n)),ColorKt.b(context.getColor(a_2.y)),ColorKt.b(context.getColor(a_2.v)),ColorKt.b(context.getColor(a_2.w)),ColorKt.b(context.getColor(a_2.x)),ColorKt.b(context.getColor(a_2.I)),ColorKt.b(context.getColor(a_2.H)),ColorKt.b(context.getColor(a_2.s)),ColorKt.b(context.getColor(a_2.r)),ColorKt.b(context.getColor(a_2.O)),ColorKt.b(context.getColor(a_2.P)),ColorKt.b(context.getColor(a_2.f)),ColorKt.b(context.getColor(a_2.j)),ColorKt.b(context.getColor(a_2.g)),null);
        // Any new return belongs after this call, so it stays paired with the e call at the top.
        composer.L();
        return colorScheme2;
    }
}
