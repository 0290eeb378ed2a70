// Stand-in for WorldGuard 6.x: a flag that is allowed or denied.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {

    public enum State { ALLOW, DENY }

    private final String name;

    public StateFlag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
