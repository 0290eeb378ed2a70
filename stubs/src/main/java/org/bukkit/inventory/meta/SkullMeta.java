// Stand-in for the Bukkit API (host server): the meta of a player head (its owner is not kept: nothing reads it).
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    @Deprecated
    public boolean setOwner(String owner) {
        return true;
    }
}
