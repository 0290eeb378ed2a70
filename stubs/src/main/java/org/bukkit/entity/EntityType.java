// Stand-in for the Bukkit API (host server): entity kinds, each with the interface its entities implement.
package org.bukkit.entity;

public enum EntityType {
    /**
     * Few constants, with broad classes (ZOMBIE gives Monster) where Bukkit gives Zombie.
     */
    PLAYER(Player.class), ZOMBIE(Monster.class), CREEPER(Monster.class), ENDERMAN(Monster.class), COW(Animals.class),
    VILLAGER(LivingEntity.class), ARMOR_STAND(LivingEntity.class), ITEM_FRAME(Hanging.class), ARROW(Projectile.class),
    FIREBALL(Projectile.class), WITHER_SKULL(Projectile.class), ENDER_PEARL(EnderPearl.class),
    SPLASH_POTION(ThrownPotion.class), MINECART_TNT(Vehicle.class), BOAT(Vehicle.class), PRIMED_TNT(Entity.class),
    ENDER_CRYSTAL(Entity.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }
}
