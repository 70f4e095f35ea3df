package app.di;

import androidx.fragment.app.p_2;

import reactive.Observable;

/**
 * All streams are raw Observables, so their element types are not checked here.
 */
public interface ScreenPresenter {
    void bind(p_2 fragment);

    Observable observeState();

    Observable observeEvents();

    Observable observeErrors();

    Observable observeLoading();

    Observable observeNavigation();

    Observable observeMessages();

    Observable observeDialogs();

    Observable observeActions();

    void start();
}
