/*
 * Four plain constants with no fields or methods; code using them supplies their meaning.
 */
package me.ulrich.lands.data;

public enum MovementWay {
    MOVE,
    TELEPORT,
    SPAWN,
    DISCONNECT
}
