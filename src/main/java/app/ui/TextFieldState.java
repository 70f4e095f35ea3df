package app.ui;

import R.g1_2;
import R.l0_2;

public final class TextFieldState {
   /**
    * Text starts as null, so getTextState returns null until setTextState is called.
    */
   private final l0_2 textState = g1_2.j(null, null, 2, null);
   /**
    * Visibility starts as true.
    */
   private final l0_2 visibleState = g1_2.j(Boolean.TRUE, null, 2, null);

   public final String getTextState() {
      return (String) this.textState.getValue();
   }

   public final boolean getVisibleState() {
      return (Boolean) this.visibleState.getValue();
   }

   public final void setVisibleState(boolean visibleState) {
      this.visibleState.setValue(visibleState);
   }

   public final void setTextState(String value) {
      this.textState.setValue(value);
   }
}
