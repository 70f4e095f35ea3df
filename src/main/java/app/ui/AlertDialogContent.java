/*
 * Captures the arguments of one alert dialog call in final fields so the call can be repeated
 * later. invoke forwards every stored value in constructor order, followed by its own two
 * arguments, to AlertDialogKt.restartAlertDialog and returns that method's result. It has the same
 * shape as the lambda that PaymentComposables.Content hands to scope.a, written as a named
 * Function2 class. Nothing is validated or copied, so each field holds exactly what the
 * constructor received.
 */
package app.ui;

import R.l_2;

import e0.g_2;

import k0.X0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AlertDialogContent implements Function2 {
   public final Function0 onClick;
   public final String label;
   public final Function0 onDismiss;
   public final String title;
   public final Function0 onConfirm;
   public final g_2 modifier;
   public final String confirmText;
   public final String dismissText;
   public final X0_2 shape;
   public final long containerColor;
   public final long contentColor;
   public final androidx.compose.ui.window.g_2 properties;
   public final int flags;
   public final int changedFlags;
   public final int defaultFlags;

   /**
    * The first argument must be an l_2 and the second an Integer, or the casts throw
    * ClassCastException. The three int flag fields pass through unchanged.
    */
   @Override
   public final Object invoke(Object composer, Object changed) {
      return AlertDialogKt.restartAlertDialog(this.onClick, this.label, this.onDismiss, this.title, this.onConfirm, this.modifier, this.confirmText, this.dismissText, this.shape, this.containerColor, this.contentColor, this.properties, this.flags, this.changedFlags, this.defaultFlags, (l_2) composer, (Integer) changed);
   }

   public AlertDialogContent(Function0 onClick, String label, Function0 onDismiss, String title, Function0 onConfirm, g_2 modifier, String confirmText, String dismissText, X0_2 shape, long containerColor, long contentColor, androidx.compose.ui.window.g_2 properties, int flags, int changedFlags, int defaultFlags) {
      this.onClick = onClick;
      this.label = label;
      this.onDismiss = onDismiss;
      this.title = title;
      this.onConfirm = onConfirm;
      this.modifier = modifier;
      this.confirmText = confirmText;
      this.dismissText = dismissText;
      this.shape = shape;
      this.containerColor = containerColor;
      this.contentColor = contentColor;
      this.properties = properties;
      this.flags = flags;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }
}
