// Stand-in for the Bukkit API (host server): a farm animal.
package org.bukkit.entity;

public interface Animals extends LivingEntity {
}
