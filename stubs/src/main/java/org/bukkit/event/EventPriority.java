package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority: handlers run from the first of these to the last. */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
