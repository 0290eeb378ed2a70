/*
 * Groups several small enums as nested constant sets; none carries fields or methods, so code that
 * uses them gives each constant its meaning.
 */
package me.ulrich.lands.data;

public class EnumData {
    public enum BreakPlaceEvent{
        BREAK,
        PLACE
    }

    public enum ChunkChangeEvent {
        JOIN,
        LEAVE,
        BANNED
    }
    /**
     * Declaration order sets each constant's ordinal, so inserting or reordering constants here
     * shifts ordinal() values and values() positions for any code that depends on them.
     */
    public enum ChunkFlags {
        PVP,

        USE_ENDERCHEST,
        USE_CHEST,
        USE_ANVIL,
        USE_ENCHANTING_TABLE,
        USE_CRAFTINGTABLE,
        USE_HOPPER,
        USE_BEACON,
        USE_DOOR,

        MEMBER_BUILD,
        MEMBER_BREAK,

        NATURAL_MOBSPAWN,
        SPAWNER_MOBSPAWN,
        EGG_MOBSPAWN,
        USE_ENDER_PEARL,
        LEAF_DECAY,
        FIRE_SPREAD,
        LAVA_FLOW,
        WATER_FLOW,
        PISTON,
        TNT,
        MOBGRIEF,
        MOBDAMAGE,
        USE_EXTRA_STORAGE
    }

    public enum ChunkFlagsAccept{
        TRUE,
        FALSE,
        TOGGLE
    }

    public enum ChunkType{
        CLAN,
        PLAYER
    }

    public enum WorldTeleportMode {
        RANDON,
        FIRST,
        LESSPLAYERS,
        MOREPLAYERS
    }
}
