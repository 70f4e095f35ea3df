/*
 * Describes the object AppComponent.getComponent() hands out, which is the cached product of
 * RideViewModelFactory. It exposes RxJava Observables for state and requests, one Single, two
 * Completables and void handlers for user actions, on top of the three ridefeatures delegate
 * interfaces it extends.
 */
package app.di.core;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import ridefeatures.ShareRideDelegate;
import ridefeatures.ShowTippingDelegate;
import ridefeatures.VehicleDelegate;

public interface ComponentApi extends ShareRideDelegate, VehicleDelegate, ShowTippingDelegate {

    Observable<Object> cancelConfirmations();

    /**
     * Unlike the Object-typed streams around it, this one carries a typed Boolean.
     */
    Observable<Boolean> isRideActive();

    Observable<Object> dropoffTimes();

    Observable<Object> rideTitles();

    Observable<Object> supportRequests();

    Observable<Object> pickupAddresses();

    Observable<Object> ratingRequests();

    Observable<Object> paymentStates();

    Observable<Object> cancelFailures();

    /**
     * A Single delivers exactly one value or an error, not a stream.
     */
    Single<Object> closeRequest();

    Observable<Object> loadingStates();

    Observable<Object> pickupTimes();

    Observable<Object> errors();

    Observable<Object> priceTexts();

    Observable<Object> bookingStates();

    Observable<Object> passengerStates();

    Observable<Object> cancelSuccesses();

    Observable<Object> stationSelections();

    /**
     * Emits whole lists of offered solutions, like solutionTickets below.
     */
    Observable<List<Object>> offeredSolutions();

    Observable<Object> cancelButtonVisible();

    Observable<List<Object>> solutionTickets();

    Observable<Object> stationItems();

    /**
     * A Completable only signals completion or an error and carries no value.
     */
    Completable autonomousOnboarding();

    Observable<Object> routeRequests();

    Observable<Object> driverStates();

    Observable<Object> statusTexts();

    Completable ticketPrompts();

    Observable<Object> rideStatuses();

    Observable<Object> dropoffAddresses();

    Observable<Object> receiptRequests();

    void onSupportClicked();

    void onTicketClicked(String ticketId);

    void onRetryClicked();

    void onStationClicked(String stationId);

    void onTicketsClicked();

    void onReceiptClicked();

    void onPaymentClicked();

    void onDrawerClicked();

    void onCancelClicked();

    void onPaymentRetryClicked();

    /** The tipping dialog is done: the ride is loaded anew, with the tip it may have got. */
    void onTippingFinished();
}
