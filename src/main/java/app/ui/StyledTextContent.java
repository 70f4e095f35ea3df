/*
 * Stores the arguments of one styled text call so that invoke can replay it through
 * TextBlock.restartStyledText. It passes each field in constructor order and then its own two
 * arguments cast to l_2 and Integer. Unlike the other Function2 holders here, it carries no change
 * or default flags, so the replayed call receives only the caller's values.
 */
package app.ui;

import R.l_2;

import e0.g_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StyledTextContent implements Function2 {
   public final String text;
   public final long color;
   public final long backgroundColor;
   public final g_2 modifier;
   public final Function0 onClick;
   public final long borderColor;
   public final long shadowColor;
   public final int textAlign;
   public final int maxLines;

   @Override
   public final Object invoke(Object composer, Object changed) {
      return TextBlock.restartStyledText(this.text, this.color, this.backgroundColor, this.modifier, this.onClick, this.borderColor, this.shadowColor, this.textAlign, this.maxLines, (l_2) composer, (Integer) changed);
   }

   public StyledTextContent(String text, long color, long backgroundColor, g_2 modifier, Function0 onClick, long borderColor, long shadowColor, int textAlign, int maxLines) {
      this.text = text;
      this.color = color;
      this.backgroundColor = backgroundColor;
      this.modifier = modifier;
      this.onClick = onClick;
      this.borderColor = borderColor;
      this.shadowColor = shadowColor;
      this.textAlign = textAlign;
      this.maxLines = maxLines;
   }
}
