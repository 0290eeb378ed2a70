package me.ulrich.lands.handler;

/**
 * Keys of the values a command handler passes along with the arguments.
 */
public enum CommandArg {
    EXTRA
}
