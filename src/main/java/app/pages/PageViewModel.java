/*
 * Abstract view model contract for a phone verification page: setters for title and URL, flows for
 * loading, error and title, and a StateFlow holding the current state.
 */
package app.pages;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import androidx.lifecycle.ViewModel;

import captcha.Captcha;
import text.UiText;

public abstract class PageViewModel extends ViewModel {

    public abstract void changePageTitle(String title);

    public abstract Flow<String> getLoadingPage();

    public abstract Flow<Captcha> getErrorPage();

    public abstract void setPageUrl(String url);

    public abstract Flow<UiText> getPageTitle();

    public abstract StateFlow<PhoneVerificationState> getState();
}
