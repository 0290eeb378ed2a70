// Stand-in for the clans plugin (UClans): the NBT keys and values of a GUI item (plain data holder; nothing reads them back).
package me.ulrich.clans.data;

import java.util.List;

public class NbtData {

    private final List<String> keys;
    private final List<String> values;

    public NbtData(List<String> keys, List<String> values) {
        this.keys = keys;
        this.values = values;
    }
}
