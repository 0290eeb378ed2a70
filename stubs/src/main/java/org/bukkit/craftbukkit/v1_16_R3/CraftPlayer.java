// Stand-in for the Bukkit host server: an online player (name-derived offline UUID, location, op and granted
// permissions, the lines it was sent, its inventory and the inventory it has open).
package org.bukkit.craftbukkit.v1_16_R3;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer extends CraftEntity.Living implements Player {
    private final CraftServer server;
    private final String name;
    private boolean op;
    private boolean online;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;

    public CraftPlayer(CraftServer server, String name, Location location) {
        // the UUID an offline-mode server gives that name
        super(location, EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        if (message != null) {
            for (String line : message.split("\n")) {
                addReceived(line);
            }
        }
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                CraftPlayer.this.sendMessage(component.toPlainText());
            }
        };
    }

    @Override
    public List<String> getReceived() {
        return received;
    }

    @Override
    public void addReceived(String line) {
        String plain = ChatColor.stripColor(line);
        received.add(plain);
        server.print(name, plain);
    }

    @Override
    public boolean hasPermission(String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("Permission name cannot be null");
        }
        Boolean granted = permissions.get(permission.toLowerCase(Locale.ROOT));
        return granted != null ? granted : op;
    }

    @Override
    public void addPermission(String permission) {
        permissions.put(permission.toLowerCase(Locale.ROOT), true);
    }

    @Override
    public void setOp(boolean value) {
        this.op = value;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** Stand-in: set by the server on join and quit. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    /** Fires PlayerTeleportEvent and moves unless cancelled; a teleport closes the open inventory. */
    @Override
    public boolean teleport(Location location, TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(), cause);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.getTo() == null) {
            return false;
        }
        closeInventory();
        setLocation(event.getTo());
        return true;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * No InventoryOpenEvent is fired, so a handler cannot cancel the opening, and a view already
     * open is replaced without an InventoryCloseEvent; Bukkit fires both events.
     */
    @Override
    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(top, top.getTitle());
        server.printInventory(name, openView);
        return openView;
    }

    /**
     * Only drops the view; Bukkit also fires InventoryCloseEvent here.
     */
    @Override
    public void closeInventory() {
        openView = null;
    }

    InventoryView openView() {
        return openView;
    }

    @Override
    public InventoryView getOpenInventory() {
        // With none open, this builds a new empty five-slot view on each call, where Bukkit
        // returns the player's own crafting view.
        return openView != null ? openView : new InventoryView(new Inventory(5, "Crafting"), "Crafting");
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Player && getUniqueId().equals(((Player) obj).getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }
}
