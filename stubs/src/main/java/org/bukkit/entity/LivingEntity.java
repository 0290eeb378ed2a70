// Stand-in for the Bukkit API (host server): an entity with health (mobs, animals, players).
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
}
