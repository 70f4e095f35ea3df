/*
 * Exposes title, subtitle and badge as untyped RxJava Observables.
 */
package app.di;

import io.reactivex.rxjava3.core.Observable;

public interface TitledPresenter {
    Observable observeBadge();

    Observable observeSubtitle();

    Observable observeTitle();
}
