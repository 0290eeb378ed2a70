// Stand-in for the Bukkit API (host server): something plugins can attach values to, by key.
package org.bukkit.metadata;

import java.util.List;

public interface Metadatable {
    /** The values under that key, one per plugin; empty when none. */
    List<MetadataValue> getMetadata(String metadataKey);
}
