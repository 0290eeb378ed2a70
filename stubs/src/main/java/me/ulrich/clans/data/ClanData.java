// Stand-in for the clans plugin (UClans): one clan; members are names and include the leader and moderators.
package me.ulrich.clans.data;

import java.util.ArrayList;
import java.util.List;

import me.ulrich.clans.packets.PacketManager;

public class ClanData {

    private final int id;
    private String tag;
    private final String leader;
    private final List<String> mods;
    private final List<String> members = new ArrayList<>();

    public ClanData(int id, String tag, String leader, List<String> mods, List<String> members) {
        this.id = id;
        this.tag = tag;
        this.leader = leader;
        this.mods = new ArrayList<>(mods);
        this.members.add(leader);
        for (List<String> names : List.of(mods, members)) {
            for (String name : names) {
                if (!this.members.contains(name)) this.members.add(name);
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagNoColor() {
        return PacketManager.getInstance().getStrings().removeColor(tag);
    }

    public String getLeader() {
        return leader;
    }

    public List<String> getMods() {
        return mods;
    }

    public List<String> getMembers() {
        return members;
    }
}
