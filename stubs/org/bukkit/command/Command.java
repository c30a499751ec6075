// Stand-in for Bukkit's Command: the type a command executor is handed.
package org.bukkit.command;

public abstract class Command {
}
