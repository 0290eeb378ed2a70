// Stand-in for the Bukkit API (host server): a value a plugin attached to an entity.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    int asInt();

    boolean asBoolean();

    String asString();

    Plugin getOwningPlugin();

    void invalidate();
}
