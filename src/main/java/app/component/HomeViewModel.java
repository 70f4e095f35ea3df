package app.component;

import io.reactivex.rxjava3.core.Observable;
import base.BaseViewModel;

/**
 * State is read through the five Observable getters; onRetry, onDispose and onClear are the actions
 * subclasses must implement.
 */
public abstract class HomeViewModel extends HomeViewModelBase {
}
