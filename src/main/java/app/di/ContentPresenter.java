/*
 * Exposes content, price and progress as untyped RxJava Observables, plus one click callback.
 */
package app.di;

import io.reactivex.rxjava3.core.Observable;

public interface ContentPresenter {
    Observable observeContent();

    Observable observePrice();

    Observable observeProgress();

    void onPaymentMethodSelectorClicked();
}
