// Stand-in for the clans plugin (UClans): clan lookups over the clans held in memory.
package me.ulrich.clans.api;

import java.util.LinkedHashMap;
import java.util.Map;

import me.ulrich.clans.data.ClanData;

import org.bukkit.entity.Player;

public class ClanAPI {

    private static final ClanAPI INSTANCE = new ClanAPI();
    private final Map<Integer, ClanData> clans = new LinkedHashMap<>();

    public static ClanAPI getInstance() {
        return INSTANCE;
    }

    public Map<Integer, ClanData> getClans() {
        return clans;
    }

    public ClanData getClan(int id) {
        return clans.get(id);
    }

    public boolean clanExists(int id) {
        return clans.containsKey(id);
    }

    /** The id of the clan whose tag, with or without colours, is the given one; 0 if none. */
    public int getClanByTag(String tag) {
        for (ClanData clan : clans.values()) {
            if (clan.getTag().equals(tag) || clan.getTagNoColor().equals(tag)) return clan.getId();
        }
        return 0;
    }

    public boolean tagExists(String tag) {
        return getClanByTag(tag) != 0;
    }

    public boolean isLeader(Player player) {
        ClanData clan = PlayerAPI.getInstance().getPlayerClan(player.getName());
        return clan != null && clan.getLeader().equals(player.getName());
    }

    public boolean isMod(Player player) {
        ClanData clan = PlayerAPI.getInstance().getPlayerClan(player.getName());
        return clan != null && clan.getMods().contains(player.getName());
    }
}
