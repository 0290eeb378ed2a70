// Stand-in for the Bukkit API (host server): a 16x16 column of a world, equal by world and x/z.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class Chunk {
    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    /** The block at chunk-relative x/z (0-15) and world y. */
    public Block getBlock(int bx, int by, int bz) {
        return world.getBlockAt((x << 4) | (bx & 15), by, (z << 4) | (bz & 15));
    }

    public Entity[] getEntities() {
        List<Entity> inside = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            Location loc = entity.getLocation();
            if (loc.getBlockX() >> 4 == x && loc.getBlockZ() >> 4 == z) {
                inside.add(entity);
            }
        }
        return inside.toArray(new Entity[0]);
    }

    /**
     * This is always true here, whereas Bukkit reports whether the chunk is currently loaded.
     */
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Chunk)) {
            return false;
        }
        Chunk o = (Chunk) obj;
        return world.equals(o.world) && x == o.x && z == o.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, z);
    }
}
