package org.com.kaZep.listener;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.com.kaZep.handlers.ContractHandler;
import org.com.kaZep.main.HitmanContract;

/**
 * Bounty state (assigns, hasBounty, getAssignerOf) comes from ContractHandler, and the bounty list
 * and per-target entries live in system.yml.
 */
public class PlayerListener extends ContractHandler implements Listener{

	public HitmanContract plugin;
	
	public PlayerListener(HitmanContract plugin) {
		
		super(plugin);
		this.plugin = plugin;
		
	}
	
	/**
	 * HIGHEST priority runs this after lower-priority handlers of the same death.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDeath(PlayerDeathEvent e) {
		
		if(e.getEntity() instanceof Player && e.getEntity().getKiller() instanceof Player) {
			
			Player killed = e.getEntity();
			Player killer = e.getEntity().getKiller();
						
			if(hasBounty(killed)) {
				
				// The payout runs only when the killer's name matches the name getAssignerOf
				// returns for the target. Any other kill of a bounty target changes nothing.
				if(getAssignerOf(killed) != null && getAssignerOf(killed).getName().equals(killer.getName())){
					
					alertHitmen(killer.getName() + " has accomplished the contract on " + killed.getName() + "."); // Alert all hitmen when a bounty target has been killed.
					sendClientMessage(killer, "You have accomplished the contract on " + killed.getName() + " and received " + getBountyFrom(killed) + "§4$§f.");
					
					assigns.remove(killer);
					HitmanContract.economy.depositPlayer(killer.getName(), getBountyFrom(killed)); // Give the killer the bounty prize
					ContractHandler.assigns.remove(killer.getName());
					
					// The list is edited and written back with set, and the removal only reaches
					// disk through the save below.
					List<String> bountyList =  plugin.getSystemConfig().getStringList("bounties");
					
					bountyList.remove(killed.getName());
					
					plugin.getSystemConfig().set("bounties", bountyList); // Remove the target from the system.yml
					
					plugin.getSystemConfig().set(killed.getName(), null);  // Remove the target's own entry from system.yml
					plugin.saveSystemConfig();
					
				}
				
			}
									
		}
				
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onQuit(PlayerQuitEvent e) {
		
		Player player = e.getPlayer();
		assigns.remove(player); // A hitman who leaves gives up the contract taken
		
		// Only a player with a result from getAssignerOf triggers the notice and the removal of
		// that hitman from assigns.
		if(getAssignerOf(player) != null) {
			
			sendClientMessage(getAssignerOf(player), "Your target " + player.getName() + " has left the server.");
			
			assigns.remove(getAssignerOf(player));
			
		}
		
	}
	
	
	
}
