/*
 * Content fills in defaults for modifier, enabled and interactionSource and packs per-parameter
 * change bits into dirty. It then either skips or calls c1_2.a with colours from defaultColors.
 * Finally it gives the scope returned by v() a lambda that reruns Content through restartContent.
 */
package app.ui;

import J.a1_2;
import J.b1_2;
import J.c1_2;

import R.F0_2;
import R.P0_2;
import R.l_2;

import e0.g_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.compose.foundation.interaction.MutableInteractionSource;

import app.theme.AppTheme2;

public abstract class PaymentComposables {

   public static final void Content(boolean checked, Function1 onCheckedChange, g_2 modifier, boolean enabled,
         MutableInteractionSource interactionSource, l_2 composer, int changed, int defaults) {
      // Bit flags recording which parameters changed since the last composition
      int dirty = changed;
      l_2 restartComposer = composer.o(949720983);
      // Each parameter has a three-bit slot in dirty: checked 0xe, onCheckedChange 0x70, modifier
      // 0x380, enabled 0x1c00 and interactionSource 0xe000. A set defaults bit writes 6 into its
      // slot. Otherwise an empty slot gets 4 or 2, scaled to its slot, from the boolean that the
      // call on that argument returns.
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 0xe) == 0) {
         dirty = (restartComposer.c(checked) ? 4 : 2) | changed;
      }
      if ((defaults & 2) != 0) {
         dirty |= 0x30;
      } else if ((changed & 0x70) == 0) {
         dirty |= restartComposer.k(onCheckedChange) ? 32 : 16;
      }
      int modifierDefault = defaults & 4;
      g_2 modifierValue;
      if (modifierDefault != 0) {
         dirty |= 0x180;
         modifierValue = modifier;
      } else if ((changed & 0x380) == 0) {
         modifierValue = modifier;
         dirty |= restartComposer.O(modifier) ? 256 : 128;
      } else {
         modifierValue = modifier;
      }
      int enabledDefault = defaults & 8;
      if (enabledDefault != 0) {
         dirty |= 0xc00;
      } else if ((changed & 0x1c00) == 0) {
         dirty |= restartComposer.c(enabled) ? 2048 : 1024;
      }
      int interactionSourceDefault = defaults & 0x10;
      MutableInteractionSource interactionSourceValue;
      if (interactionSourceDefault != 0) {
         dirty |= 0x6000;
         interactionSourceValue = interactionSource;
      } else if ((0xe000 & changed) == 0) {
         interactionSourceValue = interactionSource;
         dirty |= restartComposer.O(interactionSource) ? 16384 : 8192;
      } else {
         interactionSourceValue = interactionSource;
      }
      // Skipping needs r() to return true, bit 0 to be clear and every slot to have its low bit
      // set and its top bit clear. For example, with all five defaults bits set and changed 0,
      // dirty is 0x6db6, and 0x6db6 & 0xb6db is 0x2492 (9362).
      if ((0xb6db & dirty) == 9362 && restartComposer.r()) {
         restartComposer.A();
      } else {
         if (modifierDefault != 0) {
            modifierValue = g_2.a_6;
         }
         if (enabledDefault != 0) {
            enabled = true;
         }
         if (interactionSourceDefault != 0) {
            // A new MutableInteractionSource is created and stored with G only when the value from
            // f() equals l_2.a.a().
            restartComposer.e(-988433659);
            Object remembered = restartComposer.f();
            if (remembered == l_2.a.a()) {
               remembered = androidx.compose.foundation.interaction.InteractionSourceKt.MutableInteractionSource();
               restartComposer.G(remembered);
            }
            interactionSourceValue = (MutableInteractionSource) remembered;
            restartComposer.L();
         }
         c1_2.a(checked, onCheckedChange, modifierValue, enabled, interactionSourceValue,
               defaultColors(restartComposer, 0), restartComposer, dirty & 0xfffe, 0);
      }
      // The lambda captures the resolved values but passes the original defaults, so each rerun
      // applies the same substitutions again.
      P0_2 scope = restartComposer.v();
      if (scope != null) {
         g_2 finalModifier = modifierValue;
         boolean finalEnabled = enabled;
         MutableInteractionSource finalInteractionSource = interactionSourceValue;
         scope.a((nextComposer, force) -> restartContent(checked, onCheckedChange, finalModifier, finalEnabled,
               finalInteractionSource, changed, defaults, (l_2) nextComposer, (Integer) force));
      }
   }

   private static final Unit restartContent(boolean checked, Function1 onCheckedChange, g_2 modifier,
         boolean enabled, MutableInteractionSource interactionSource, int changed, int defaults, l_2 composer, int force) {
      // changed | 1 sets bit 0 before F0_2.a is applied, while Content clears that bit with 0xfffe
      // before calling c1_2.a.
      Content(checked, onCheckedChange, modifier, enabled, interactionSource, composer, F0_2.a(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   private static final a1_2 defaultColors(l_2 composer, int changed) {
      composer.e(712792682);
      // The float argument is 0.38 when the theme reports dimmed and 0.8 otherwise. The remaining
      // colour slots get 0L.
      a1_2 colors = b1_2.a.a(AppTheme2.colors(composer, 0).checkedColor(), 0L, 0.0F,
            AppTheme2.colors(composer, 0).checkmarkColor(), 0L,
            AppTheme2.colors(composer, 0).dimmed() ? 0.38F : 0.8F, 0L, 0L, 0L, 0L, composer, 0, b1_2.b, 982);
      composer.L();
      return colors;
   }
}
