// Stand-in for the clans plugin (UClans): a player's clan, found by name among the clans held in memory.
package me.ulrich.clans.api;

import me.ulrich.clans.data.ClanData;

public class PlayerAPI {

    private static final PlayerAPI INSTANCE = new PlayerAPI();

    public static PlayerAPI getInstance() {
        return INSTANCE;
    }

    public ClanData getPlayerClan(String player) {
        for (ClanData clan : ClanAPI.getInstance().getClans().values()) {
            if (clan.getMembers().contains(player)) return clan;
        }
        return null;
    }

    public boolean hasClan(String player) {
        return getPlayerClan(player) != null;
    }

    /** 0 when the player has no clan. */
    public int getClanID(String player) {
        ClanData clan = getPlayerClan(player);
        return clan == null ? 0 : clan.getId();
    }
}
