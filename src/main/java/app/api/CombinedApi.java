package app.api;

/**
 * Combined interface that aggregates all API interfaces.
 */
public interface CombinedApi extends AccountApi, RideApi, PurchaseApi, TicketingApi, UserDataApi {
}
