// Stand-in for Dynmap's API: a marker icon.
package org.dynmap.markers;

public class MarkerIcon {
}
