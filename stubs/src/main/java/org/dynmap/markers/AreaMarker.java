// Stand-in for Dynmap's API: an area marker (a polygon of x/z corners with its styles).
package org.dynmap.markers;

public class AreaMarker {

    private final MarkerSet set;
    private final String id, world;
    private final double[] x, z;
    private String label, description;
    private int lineWeight, lineColor, fillColor;
    private double lineOpacity, fillOpacity, topY, bottomY;

    AreaMarker(MarkerSet set, String id, String label, String world, double[] x, double[] z) {
        this.set = set;
        this.id = id;
        this.label = label;
        this.world = world;
        this.x = x.clone();
        this.z = z.clone();
    }

    public String getMarkerID() { return id; }
    public String getWorld() { return world; }
    public int getCornerCount() { return x.length; }
    public double getCornerX(int n) { return x[n]; }
    public double getCornerZ(int n) { return z[n]; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getLineWeight() { return lineWeight; }
    public double getLineOpacity() { return lineOpacity; }
    public int getLineColor() { return lineColor; }
    public double getFillOpacity() { return fillOpacity; }
    public int getFillColor() { return fillColor; }
    public double getTopY() { return topY; }
    public double getBottomY() { return bottomY; }

    public void setLineStyle(int weight, double opacity, int color) {
        lineWeight = weight;
        lineOpacity = opacity;
        lineColor = color;
    }

    public void setFillStyle(double opacity, int color) {
        fillOpacity = opacity;
        fillColor = color;
    }

    public void setRangeY(double top, double bottom) {
        topY = top;
        bottomY = bottom;
    }

    public void deleteMarker() {
        set.areas.remove(id);
    }
}
