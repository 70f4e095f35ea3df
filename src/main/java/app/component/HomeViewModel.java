package app.component;

import io.reactivex.rxjava3.core.Observable;
import viewmodel.BaseViewModel;

/**
 * State is read through the five Observable getters; onRetry, onDispose and onClear are the actions
 * subclasses must implement.
 */
public abstract class HomeViewModel extends BaseViewModel { public abstract Observable getSearchQuery(); public abstract Observable getSelection(); public abstract Observable getLoading(); public abstract Observable getErrors(); public abstract Observable getUiState(); public abstract void onRetry(); public abstract void onDispose(); public abstract void onClear();
}
