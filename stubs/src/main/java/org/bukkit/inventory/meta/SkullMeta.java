// Stand-in for the Bukkit API (host server): the meta of a player head, with its owner.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private String owner;
    private OfflinePlayer owningPlayer;

    public boolean hasOwner() {
        return owner != null;
    }

    public String getOwner() {
        return owner;
    }

    @Deprecated
    public boolean setOwner(String owner) {
        this.owner = owner;
        this.owningPlayer = null;
        return true;
    }

    public OfflinePlayer getOwningPlayer() {
        if (owningPlayer == null && owner != null && Bukkit.getServer() != null) {
            return Bukkit.getOfflinePlayer(owner);
        }
        return owningPlayer;
    }

    public boolean setOwningPlayer(OfflinePlayer player) {
        this.owningPlayer = player;
        this.owner = player == null ? null : player.getName();
        return true;
    }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(owner, ((SkullMeta) obj).owner);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(owner);
    }
}
