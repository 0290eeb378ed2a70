// Stand-in for the Bukkit API (host server): a thrown ender pearl.
package org.bukkit.entity;

public interface EnderPearl extends Projectile {
}
