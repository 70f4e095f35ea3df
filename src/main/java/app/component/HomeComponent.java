/*
 * Exposes the home view model; homeViewModel simply delegates to getViewModel.
 */
package app.component;

public interface HomeComponent {

    HomeViewModel getViewModel();

    default HomeViewModel homeViewModel() {
        return getViewModel();
    }
}
