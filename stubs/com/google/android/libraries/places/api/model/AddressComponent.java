// Stands in for the Google Places SDK (com.google.android.libraries.places), which no registry here
// serves: only the members the app calls. A PlacesClient answers from data a test supplies.
package com.google.android.libraries.places.api.model;

import java.util.List;

public final class AddressComponent {
    private final String name;
    private final List<String> types;

    public AddressComponent(String name, List<String> types) {
        this.name = name;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }
}
