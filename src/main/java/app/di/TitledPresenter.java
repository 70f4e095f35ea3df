package app.di;

import reactive.Observable;

/**
 * Badge, subtitle and title streams are raw Observables with unchecked element types.
 */
public interface TitledPresenter {
    Observable observeBadge();

    Observable observeSubtitle();

    Observable observeTitle();
}
