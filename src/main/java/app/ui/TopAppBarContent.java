/*
 * Replays one top app bar call. The constructor stores the two callbacks, four UiText values,
 * flags and modifier, and invoke forwards them with changedFlags and defaultFlags to
 * AlertDialogKt2.restartTopAppBar, appending its two arguments cast to l_2 and Integer. flags is
 * forwarded before modifier, matching the constructor order, and the call depends on that order
 * because its arguments are positional.
 */
package app.ui;

import text.UiText;

import R.l_2;

import e0.g_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TopAppBarContent implements Function2 {
   public final Function0 onNavigate;
   public final Function0 onAction;
   public final UiText title;
   public final UiText navigationIcon;
   public final UiText actions;
   public final UiText actionIcon;
   public final int flags;
   public final g_2 modifier;
   public final int changedFlags;
   public final int defaultFlags;

   @Override
   public final Object invoke(Object composer, Object changed) {
      return AlertDialogKt2.restartTopAppBar(this.onNavigate, this.onAction, this.title, this.navigationIcon, this.actions, this.actionIcon, this.flags, this.modifier, this.changedFlags, this.defaultFlags, (l_2) composer, (Integer) changed);
   }

   public TopAppBarContent(Function0 onNavigate, Function0 onAction, UiText title, UiText navigationIcon, UiText actions, UiText actionIcon, int flags, g_2 modifier, int changedFlags, int defaultFlags) {
      this.onNavigate = onNavigate;
      this.onAction = onAction;
      this.title = title;
      this.navigationIcon = navigationIcon;
      this.actions = actions;
      this.actionIcon = actionIcon;
      this.flags = flags;
      this.modifier = modifier;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }
}
