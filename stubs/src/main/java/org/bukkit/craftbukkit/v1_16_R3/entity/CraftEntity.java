// Stand-in for the Bukkit host server: entities. One base class, plus a small subclass for each kind that
// the plugin tells apart with instanceof (living, monster, animal, hanging, projectile, pearl, potion, vehicle).
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Animals;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.projectiles.ProjectileSource;

public class CraftEntity implements Entity {
    private static final AtomicInteger ids = new AtomicInteger();

    private final int id = ids.incrementAndGet();
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public CraftEntity(Location location, EntityType type, UUID uuid) {
        this.location = location.clone();
        this.type = type;
        // With no UUID given, one is derived from a per-JVM counter, so the same entities get the
        // same ids on every run, unlike the server, whose entities get random UUIDs.
        this.uuid = uuid != null ? uuid : UUID.nameUUIDFromBytes(("Entity:" + id).getBytes(StandardCharsets.UTF_8));
    }

    /** An entity of the type, implementing the interface the type names (Monster, Animals, Projectile...). */
    public static CraftEntity create(Location location, EntityType type) {
        Class<? extends Entity> kind = type.getEntityClass();
        if (kind == EnderPearl.class) {
            return new EnderPearlEntity(location, type);
        } else if (kind == ThrownPotion.class) {
            return new PotionEntity(location, type);
        } else if (kind == Projectile.class) {
            return new ProjectileEntity(location, type);
        } else if (kind == Monster.class) {
            return new MonsterEntity(location, type);
        } else if (kind == Animals.class) {
            return new AnimalEntity(location, type);
        } else if (kind == LivingEntity.class) {
            return new Living(location, type, null);
        } else if (kind == Hanging.class) {
            return new HangingEntity(location, type);
        } else if (kind == Vehicle.class) {
            return new VehicleEntity(location, type);
        } else if (kind == Entity.class) {
            return new CraftEntity(location, type, null);
        }
        throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    /** The type in words, e.g. "Item Frame". */
    @Override
    public String getName() {
        StringBuilder name = new StringBuilder();
        for (String word : type.name().toLowerCase(Locale.ROOT).split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    /** Stand-in: moves the entity without any event. */
    public void setLocation(Location location) {
        this.location = location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        return teleport(location, TeleportCause.PLUGIN);
    }

    @Override
    public boolean teleport(Location location, TeleportCause cause) {
        // Always moves at once and returns true, with no teleport event and no check for
        // passengers or a dead entity, unlike CraftBukkit, where teleport can return false.
        setLocation(location);
        return true;
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        // The metadata map is never filled in this stub, so every key gives an empty list, whereas
        // Bukkit gives the values plugins set with setMetadata.
        return new ArrayList<>(metadata.getOrDefault(key, new ArrayList<>()));
    }

    public static class Living extends CraftEntity implements LivingEntity {
        public Living(Location location, EntityType type, UUID uuid) {
            super(location, type, uuid);
        }
    }

    public static class MonsterEntity extends Living implements Monster {
        public MonsterEntity(Location location, EntityType type) {
            super(location, type, null);
        }
    }

    public static class AnimalEntity extends Living implements Animals {
        public AnimalEntity(Location location, EntityType type) {
            super(location, type, null);
        }
    }

    public static class HangingEntity extends CraftEntity implements Hanging {
        public HangingEntity(Location location, EntityType type) {
            super(location, type, null);
        }
    }

    public static class VehicleEntity extends CraftEntity implements Vehicle {
        public VehicleEntity(Location location, EntityType type) {
            super(location, type, null);
        }
    }

    public static class ProjectileEntity extends CraftEntity implements Projectile {
        private ProjectileSource shooter;

        public ProjectileEntity(Location location, EntityType type) {
            super(location, type, null);
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

        @Override
        public void setShooter(ProjectileSource source) {
            this.shooter = source;
        }
    }

    public static class EnderPearlEntity extends ProjectileEntity implements EnderPearl {
        public EnderPearlEntity(Location location, EntityType type) {
            super(location, type);
        }
    }

    public static class PotionEntity extends ProjectileEntity implements ThrownPotion {
        public PotionEntity(Location location, EntityType type) {
            super(location, type);
        }
    }
}
