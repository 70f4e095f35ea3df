package app.di.core;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Supplied by AppComponent.getComponent from the ride view model factory. Observable members
 * stream values over time, Completable members report only success or failure, and Single returns
 * one result.
 */
public interface ComponentApi {

    Observable observeRideStatus();

    Observable observeMapMarkers();

    Observable observeBookingReference();

    void retry();

    void sendMessage(String message);

    Observable observeMessages();

    Observable observeCredits();

    void dismiss();

    void selectOption(String option);

    Observable observeSelectedOption();

    Observable observeAvailability();

    void openHelp();

    void onMapReady();

    Observable observeHelpEntries();

    Observable observeDismissEvents();

    void openPayment();

    void openDetails();

    Observable observeDetailsVisible();

    Observable observeTitle();

    Observable observeSubtitle();

    Observable observePickupAddress();

    Observable observeDropoffAddress();

    void refresh();

    Observable observeVehicle();

    Observable observeDriverName();

    Observable observeDriverPhoto();

    Observable observeArrivalTime();

    Observable observePrice();

    Observable observePaymentMethod();

    Observable observePickupTime();

    Observable observeRoute();

    /**
     * Completes without a value. Callers must subscribe for the result.
     */
    Completable cancelRide();

    void openCancelDialog();

    /**
     * Completes without a value. Callers must subscribe for the result.
     */
    Completable confirmPickup();

    void contactDriver();

    Observable observeContactOptions();

    Observable observeSeries();

    Observable observeCancellationFee();

    Observable observeTimeRange();

    void shareRide();

    Observable observeShareLink();

    Completable retryPayment();

    Observable observePaymentError();

    Observable observeLoading();

    Observable observeError();

    Single loadSummary();
}
