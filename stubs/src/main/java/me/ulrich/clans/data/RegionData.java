// Stand-in for the clans plugin (UClans): a named region of the clans plugin.
package me.ulrich.clans.data;

public class RegionData {

    private final String name;
    private final Cuboid cuboid;

    public RegionData(String name, Cuboid cuboid) {
        this.name = name;
        this.cuboid = cuboid;
    }

    public String getName() {
        return name;
    }

    public Cuboid getCuboid() {
        return cuboid;
    }
}
