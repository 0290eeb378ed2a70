// Stand-in for the Bukkit API (host server): someone who can own a tamed animal.
package org.bukkit.entity;

public interface AnimalTamer {
}
