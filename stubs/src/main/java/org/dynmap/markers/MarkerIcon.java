// Stand-in for Dynmap's API: a marker icon.
package org.dynmap.markers;

public class MarkerIcon {

    private final String id;

    public MarkerIcon(String id) {
        this.id = id;
    }

    public String getMarkerIconID() {
        return id;
    }
}
