/*
 * Keeps the arguments of one switch row call, including its three click callbacks, so that invoke
 * can call ScaffoldBar.restartSwitch again with the same values in constructor order plus its own
 * two arguments. The fields are stored as given, so a null label, tag or callback is forwarded
 * unchanged.
 */
package app.ui;

import R.l_2;

import e0.g_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SwitchContent implements Function2 {
   public final String label;
   public final String secondaryLabel;
   public final String contentDescription;
   public final String tag;
   public final int iconRes;
   public final boolean checked;
   public final boolean selected;
   public final Function0 onClick;
   public final Function0 onCheckedChange;
   public final g_2 modifier;
   public final boolean enabled;
   public final Function0 onLongClick;
   public final int changedFlags;
   public final int changedFlags2;
   public final int defaultFlags;

   /**
    * The casts to l_2 and Integer throw ClassCastException for other argument types. The last
    * three int fields are forwarded by position, so reordering the constructor parameters would
    * shift them into the wrong slots of restartSwitch.
    */
   @Override
   public final Object invoke(Object composer, Object changed) {
      return ScaffoldBar.restartSwitch(this.label, this.secondaryLabel, this.contentDescription, this.tag, this.iconRes, this.checked, this.selected, this.onClick, this.onCheckedChange, this.modifier, this.enabled, this.onLongClick, this.changedFlags, this.changedFlags2, this.defaultFlags, (l_2) composer, (Integer) changed);
   }

   public SwitchContent(String label, String secondaryLabel, String contentDescription, String tag, int iconRes, boolean checked, boolean selected, Function0 onClick, Function0 onCheckedChange, g_2 modifier, boolean enabled, Function0 onLongClick, int changedFlags, int changedFlags2, int defaultFlags) {
      this.label = label;
      this.secondaryLabel = secondaryLabel;
      this.contentDescription = contentDescription;
      this.tag = tag;
      this.iconRes = iconRes;
      this.checked = checked;
      this.selected = selected;
      this.onClick = onClick;
      this.onCheckedChange = onCheckedChange;
      this.modifier = modifier;
      this.enabled = enabled;
      this.onLongClick = onLongClick;
      this.changedFlags = changedFlags;
      this.changedFlags2 = changedFlags2;
      this.defaultFlags = defaultFlags;
   }
}
