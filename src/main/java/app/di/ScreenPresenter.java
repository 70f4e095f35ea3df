/*
 * Presenter contract: bind attaches it to an AndroidX Fragment, cancel is the one other action,
 * and state, events, validity, loading, navigation, timing and refresh are exposed as untyped
 * RxJava Observables.
 */
package app.di;

import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.core.Observable;

public interface ScreenPresenter {
    void bind(Fragment fragment);

    Observable observeState();

    Observable observeEvents();

    Observable observeValidity();

    Observable observeLoading();

    Observable observeNavigation();

    Observable observeSecondsUntilStart();

    Observable observeRefresh();

    Observable observeStartTime();

    void cancel();
}
