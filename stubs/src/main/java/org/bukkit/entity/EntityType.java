// Stand-in for the Bukkit API (host server): entity kinds, each with the interface its entities implement.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(Player.class), ZOMBIE(Monster.class), SKELETON(Monster.class), CREEPER(Monster.class), SPIDER(Monster.class),
    ENDERMAN(Monster.class), WITCH(Monster.class), BLAZE(Monster.class), WITHER(Monster.class), GHAST(LivingEntity.class),
    SLIME(LivingEntity.class), ENDER_DRAGON(LivingEntity.class), COW(Animals.class), PIG(Animals.class),
    SHEEP(Animals.class), CHICKEN(Animals.class), HORSE(Animals.class), WOLF(Animals.class), CAT(Animals.class),
    RABBIT(Animals.class), VILLAGER(LivingEntity.class), IRON_GOLEM(LivingEntity.class), ARMOR_STAND(LivingEntity.class),
    ITEM_FRAME(Hanging.class), PAINTING(Hanging.class), LEASH_HITCH(Hanging.class), ARROW(Projectile.class),
    SNOWBALL(Projectile.class), EGG(Projectile.class), FIREBALL(Projectile.class), SMALL_FIREBALL(Projectile.class),
    WITHER_SKULL(Projectile.class), TRIDENT(Projectile.class), ENDER_PEARL(EnderPearl.class),
    SPLASH_POTION(ThrownPotion.class), MINECART(Vehicle.class), MINECART_TNT(Vehicle.class),
    MINECART_CHEST(Vehicle.class), BOAT(Vehicle.class), PRIMED_TNT(Entity.class), DROPPED_ITEM(Entity.class),
    FALLING_BLOCK(Entity.class), ENDER_CRYSTAL(Entity.class), EXPERIENCE_ORB(Entity.class), LIGHTNING(Entity.class), UNKNOWN(null);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public boolean isAlive() {
        return entityClass != null && LivingEntity.class.isAssignableFrom(entityClass);
    }
}
