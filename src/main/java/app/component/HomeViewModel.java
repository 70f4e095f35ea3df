package app.component;

import dg.o_2;
import viewmodel.BaseViewModel;

/**
 * State is read through the five o_2 getters; onRetry, onDispose and onClear are the actions
 * subclasses must implement.
 */
public abstract class HomeViewModel extends BaseViewModel { public abstract o_2 getSearchQuery(); public abstract o_2 getSelection(); public abstract o_2 getLoading(); public abstract o_2 getErrors(); public abstract o_2 getUiState(); public abstract void onRetry(); public abstract void onDispose(); public abstract void onClear();
}
