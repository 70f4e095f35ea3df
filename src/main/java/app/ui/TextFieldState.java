/*
 * Holds two Compose snapshot states that are read through their getters and replaced through their
 * setters; the text starts as null and visibility starts as true.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class TextFieldState {
   /**
    * Under structural equality, setting a value equal to the current one is not a change.
    * getTextState returns null until setTextState is called.
    */
   private final MutableState textState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
   private final MutableState visibleState = SnapshotStateKt.mutableStateOf(Boolean.TRUE, SnapshotStateKt.structuralEqualityPolicy());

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
