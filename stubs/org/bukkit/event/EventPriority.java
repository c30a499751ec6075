// Stand-in for Bukkit's EventPriority: handlers run in this order, first to last.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
