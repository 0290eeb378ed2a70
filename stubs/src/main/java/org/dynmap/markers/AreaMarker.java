// Stand-in for Dynmap's API: an area marker (a polygon of x/z corners with its y range, label and description; styles are not kept).
package org.dynmap.markers;

/**
 * Lives in its set's map under its id, with its own copies of the corner arrays; deleteMarker
 * removes that entry.
 */
public class AreaMarker {

    private final MarkerSet set;
    private final String id;
    private final double[] x, z;
    private String label, description;
    private double top, bottom;

    AreaMarker(MarkerSet set, String id, String label, double[] x, double[] z) {
        this.set = set;
        this.id = id;
        this.label = label;
        this.x = x.clone();
        this.z = z.clone();
    }

    public double getCornerX(int n) { return x[n]; }
    public double getCornerZ(int n) { return z[n]; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public void setLineStyle(int weight, double opacity, int color) {
    }

    public void setFillStyle(double opacity, int color) {
    }

    public void setRangeY(double top, double bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public double getTopY() { return top; }
    public double getBottomY() { return bottom; }

    public void deleteMarker() {
        set.areas.remove(id);
    }
}
