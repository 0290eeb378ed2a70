// Stand-in for WorldGuard 6.x: a flag that is allowed or denied.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {

    public enum State { DENY }
}
