package app.pages;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import androidx.lifecycle.ViewModel;

/**
 * Contract for the page screen, exposing title, loading, error and overall state as flows.
 */
public abstract class PageViewModel extends ViewModel {

    public abstract void changePageTitle(String title);

    public abstract Flow getLoadingPage();

    public abstract Flow getErrorPage();

    public abstract void setPageUrl(String url);

    public abstract Flow getPageTitle();

    public abstract StateFlow getState();
}
