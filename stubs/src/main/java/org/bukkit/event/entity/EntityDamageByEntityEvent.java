// Stand-in for the Bukkit API (host server): an entity is damaged by another entity.
// As in real Bukkit it has no HandlerList of its own: it shares EntityDamageEvent's, so
// handlers of either type see it (the server skips handlers whose parameter type does not match).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
