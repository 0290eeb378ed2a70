// Stand-in for the Bukkit API (host server): a thrown splash potion.
package org.bukkit.entity;

public interface ThrownPotion extends Projectile {
}
