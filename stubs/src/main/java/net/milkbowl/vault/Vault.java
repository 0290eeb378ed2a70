// Stand-in for Vault: registers an in-memory Economy (balances by player name, from plugins/Vault/balances.yml).
package net.milkbowl.vault;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Vault extends JavaPlugin {

    private static final Map<String, Double> balances = new HashMap<>();

    @Override
    public void onEnable() {
        balances.clear();
        File file = new File(getDataFolder(), "balances.yml");
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Files.writeString(file.toPath(), "# Balances of the Vault stand-in, one 'player: amount' a line.\n");
            }
            Object root = new Yaml().load(Files.readString(file.toPath()));
            if (root instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) root).entrySet()) {
                    balances.put(String.valueOf(e.getKey()), ((Number) e.getValue()).doubleValue());
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        // Vault itself only defines Economy and registers no provider; this stub registers its own
        // in-memory one.
        getServer().getServicesManager().register(Economy.class, new Bank(), this, ServicePriority.Normal);
    }

    public static void setBalance(String player, double amount) {
        balances.put(player, amount);
    }

    public static double getBalance(String player) {
        return balances.getOrDefault(player, 0.0);
    }

    private static class Bank implements Economy {
        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return getBalance(player.getName()) >= amount;
        }

        /** Takes the amount unless it is negative or more than the balance. */
        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player.getName());
            if (amount >= 0 && balance >= amount) {
                setBalance(player.getName(), balance - amount);
            }
            // A response built with no arguments comes back whether or not money was taken;
            // Vault's EconomyResponse states success or failure.
            return new EconomyResponse();
        }
    }
}
