package app.pages;

/**
 * The shown implementation builds a new view model on each call.
 */
public interface PageViewModelProvider {
    PageViewModel getViewModel();
}
