package me.ulrich.lands.tasks;

import java.util.ArrayList;
import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.storage.BaseDataManager;

import org.bukkit.Chunk;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Each run saves every base, then rebuilds the top list: the base chunks ordered by points,
 * highest first.
 */
public class AutoSaveTask extends BukkitRunnable {

    @Override
    public void run() {
        BaseDataManager.getInstance().saveBases();

        List<ChunksData> bases = new ArrayList<>(LandsAPI.getInstance().getBaseData().values());
        LandsAPI.getInstance().sort(bases);
        List<Chunk> top = new ArrayList<>();
        for (ChunksData base : bases) {
            // A base whose id does not decode is left out of the list.
            try {
                top.add(PacketManager.getInstance().getLocals().decodeChunk(base.getId()));
            } catch (Exception e) {
            }
        }
        LandsAPI.getInstance().setListTopChunks(top);
    }
}
