// Stand-in for the clans plugin (UClans): the NBT keys and values of a GUI item (nothing reads them back, so they are not kept).
package me.ulrich.clans.data;

import java.util.List;

public class NbtData {

    public NbtData(List<String> keys, List<String> values) {
    }
}
