/*
 * Holds the full argument list of one text field call so that TextFieldKt.restartTextField can be
 * called again with identical inputs. The constructor stores each value in a final field, and
 * invoke passes them back in the same order, followed by its own two arguments cast to l_2 and
 * Integer. The values are kept as given, so minLines and maxLines are not checked against each
 * other here, and a null value or callback is forwarded as null.
 */
package app.ui;

import F0.G_2;

import J.d1_2;

import androidx.compose.ui.text.input.VisualTransformation;

import R.l_2;

import e0.g_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import text.UiText;

public final class OutlinedTextFieldContent implements Function2 {
   public final String value;
   public final UiText onValueChange;
   public final Function1 leadingIcon;
   public final g_2 modifier;
   public final G_2 textStyle;
   public final UiText placeholder;
   public final int minLines;
   public final int maxLines;
   public final boolean enabled;
   public final boolean readOnly;
   public final boolean singleLine;
   public final d1_2 colors;
   public final VisualTransformation visualTransformation;
   public final UiText keyboardOptions;
   public final Function2 content;
   public final Function1 trailingIcon;
   /**
    * changedFlags, changedFlags2 and defaultFlags are read here only to be forwarded. Their order
    * matters, because restartTextField receives them by position right after trailingIcon.
    */
   public final int changedFlags;
   public final int changedFlags2;
   public final int defaultFlags;

   @Override
   public final Object invoke(Object composer, Object changed) {
      return TextFieldKt.restartTextField(value, onValueChange, leadingIcon, modifier, textStyle, placeholder, minLines, maxLines, enabled, readOnly, singleLine, colors, visualTransformation, keyboardOptions, content, trailingIcon, changedFlags, changedFlags2, defaultFlags, (l_2) composer, (Integer) changed);
   }

   public OutlinedTextFieldContent(String value, UiText onValueChange, Function1 leadingIcon, g_2 modifier, G_2 textStyle, UiText placeholder, int minLines, int maxLines, boolean enabled, boolean readOnly, boolean singleLine, d1_2 colors, VisualTransformation visualTransformation, UiText keyboardOptions, Function2 content, Function1 trailingIcon, int changedFlags, int changedFlags2, int defaultFlags) {
      this.value = value;
      this.onValueChange = onValueChange;
      this.leadingIcon = leadingIcon;
      this.modifier = modifier;
      this.textStyle = textStyle;
      this.placeholder = placeholder;
      this.minLines = minLines;
      this.maxLines = maxLines;
      this.enabled = enabled;
      this.readOnly = readOnly;
      this.singleLine = singleLine;
      this.colors = colors;
      this.visualTransformation = visualTransformation;
      this.keyboardOptions = keyboardOptions;
      this.content = content;
      this.trailingIcon = trailingIcon;
      this.changedFlags = changedFlags;
      this.changedFlags2 = changedFlags2;
      this.defaultFlags = defaultFlags;
   }
}
