/*
 * Holds a saved search result's name, title, address and place id, fixed after construction, with
 * equality over all four fields.
 */
package com.dormeria.feature.ride.creation.search.repositories;

import java.util.Objects;

/** A search result the user saved under a name of their own. */
public final class AddressFavorite {
    private final String name;
    private final String title;
    private final String address;
    private final String placeId;

    public AddressFavorite(String name, String title, String address, String placeId) {
        this.name = name;
        this.title = title;
        this.address = address;
        this.placeId = placeId;
    }

    public String getName() { return name; }

    public String getTitle() { return title; }

    public String getAddress() { return address; }

    public String getPlaceId() { return placeId; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AddressFavorite)) return false;
        AddressFavorite that = (AddressFavorite) o;
        // Objects.equals counts two nulls as equal, so favorites with the same null fields match.
        // hashCode uses the same four fields, so equal favorites hash alike in sets and maps.
        return Objects.equals(name, that.name) && Objects.equals(title, that.title)
                && Objects.equals(address, that.address) && Objects.equals(placeId, that.placeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, title, address, placeId);
    }
}
