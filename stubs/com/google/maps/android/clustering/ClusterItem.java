// Stands in for com.google.maps.android.clustering.ClusterItem (android-maps-utils), whose map
// types need Google Play services: an item that the cluster manager places on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();

    default Float getZIndex() {
        return null;
    }
}
