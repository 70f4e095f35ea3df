// Stands in for the Google Places SDK (com.google.android.libraries.places), which no registry here
// serves: only the members the app calls. A PlacesClient answers from data a test supplies.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * The real Place is abstract and built through Place.builder(), but this one has a public
 * constructor; Field and Type also carry only a few of the real constants.
 */
public final class Place {
    public enum Field { ID, ADDRESS_COMPONENTS, ADDRESS, LAT_LNG, NAME }

    public enum Type {
        COUNTRY, LOCALITY, SUBLOCALITY, SUBLOCALITY_LEVEL_1, SUBLOCALITY_LEVEL_2, SUBLOCALITY_LEVEL_3,
        SUBLOCALITY_LEVEL_4, SUBLOCALITY_LEVEL_5, ADMINISTRATIVE_AREA_LEVEL_1, ADMINISTRATIVE_AREA_LEVEL_2,
        ADMINISTRATIVE_AREA_LEVEL_3, ADMINISTRATIVE_AREA_LEVEL_4, ADMINISTRATIVE_AREA_LEVEL_5, FLOOR,
        POSTAL_CODE, POSTAL_CODE_PREFIX, POSTAL_CODE_SUFFIX, POSTAL_TOWN, STREET_ADDRESS, ROUTE,
        TRAIN_STATION, POINT_OF_INTEREST
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final AddressComponents addressComponents;

    public Place(String id, String name, String address, LatLng latLng, AddressComponents addressComponents) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.addressComponents = addressComponents;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }
}
