/*
 * Holds the plugin's shared static state and helpers: the plugin reference set by the constructor,
 * permission and message strings, the in-memory hitman-to-target map, and lookups that read limits
 * from the main config and bounties from the system config. Every method is static and reads the
 * static plugin field, so a ContractHandler or subclass must be constructed first.
 */
package org.com.kaZep.handlers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.com.kaZep.main.HitmanContract;

public class ContractHandler {

	
	/**
	 * Each construction overwrites this shared reference.
	 */
	public static HitmanContract plugin;
	public ContractHandler(HitmanContract plugin) {
		ContractHandler.plugin = plugin;
	}
	
	// Strings
	public static String perm_prefix = "hitmancontract.";
	public static String no_perm = "You got no permission to use that command.", no_target = "Target not found.";
	
	// HashMap
	public static HashMap<Player, Player> assigns = new HashMap<Player, Player>();
	
	// Methods
	public static int getMinBounty() {
		return plugin.getConfig().getInt("min-bounty");
	}
	
	public static int getMaxBounty() {
		return plugin.getConfig().getInt("max-bounty");
	}
	
	public static boolean isLoggingContracts() {
		return plugin.getConfig().getBoolean("log-contracts");
	}
	
	public static boolean savingAfterRestart() {
		return plugin.getConfig().getBoolean("save-after-restart");
	}
	
	/**
	 * Returns 0 when the player has no stored bounty.
	 */
	public static int getBountyFrom(Player player) {
		return plugin.getSystemConfig().getInt(player.getName() + ".bounty");
	}
	
	public static void alertHitmen(String text) {
		for(Player player : Bukkit.getServer().getOnlinePlayers()) {
			if(player.hasPermission(perm_prefix + "info")) sendClientMessage(player, ChatColor.DARK_RED + "[Hitman] " + ChatColor.WHITE + text);
		}
	}
	
	public static boolean hasBounty(Player player) {
		List<String> bountyList = plugin.getSystemConfig().getStringList("bounties");
		for(String s : bountyList) {
			if(s.equalsIgnoreCase(player.getName()))return true;
		}
		return false;
	}
	
	/**
	 * Scans linearly and returns the first key whose value equals the argument, or null; value
	 * must not be null.
	 */
	public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
	    for (Map.Entry<T, E> entry : map.entrySet()) {
	        if (value.equals(entry.getValue())) {
	            return entry.getKey();
	        }
	    }
	    return null;
	}
	
	public static Player getAssignerOf(Player target) {
		return getKeyByValue(assigns, target);
	}
	
	public static void sendClientMessage(Player player, String text) {
		player.sendMessage(text);
	}
	
	
}
