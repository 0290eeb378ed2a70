// Stand-in for WorldGuard 6.x: how a subject relates to regions.
package com.sk89q.worldguard.domains;

public enum Association {
    NON_MEMBER
}
