// Stand-in for the Bukkit API (host server): a value a plugin attached to an entity.
package org.bukkit.metadata;

public interface MetadataValue {
    boolean asBoolean();
}
