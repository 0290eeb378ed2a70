// Stand-in for the Bukkit API (host server): whatever can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
