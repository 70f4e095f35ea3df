package calrivik;

/**
 * Provides the view model of the payment feature.
 */
public interface PaymentInjector {

    /**
     * Single accessor through which a built payment component hands out its view model.
     */
    PaymentViewModel getViewModel();
}
