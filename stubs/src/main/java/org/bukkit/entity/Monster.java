// Stand-in for the Bukkit API (host server): a hostile mob.
package org.bukkit.entity;

public interface Monster extends LivingEntity {
}
