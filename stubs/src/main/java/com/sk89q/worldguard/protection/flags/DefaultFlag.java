// Stand-in for WorldGuard 6.x: the built-in flags the add-on reads.
package com.sk89q.worldguard.protection.flags;

public final class DefaultFlag {

    public static final StateFlag BUILD = new StateFlag();
    public static final StateFlag PVP = new StateFlag();
    public static final StateFlag EXIT = new StateFlag();

    private DefaultFlag() {}
}
