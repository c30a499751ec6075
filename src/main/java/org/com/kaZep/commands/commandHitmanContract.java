/*
 * Handles the /hc command for players: with no arguments it prints a help list filtered by op
 * status and permissions, and otherwise it dispatches on the first argument to place, remove,
 * contracts or assign. Bounties are stored in the plugin's system config under "<name>.bounty",
 * with the target's name kept in the "bounties" string list, and each config change is saved at
 * once. Assignments live only in the static assigns map inherited from ContractHandler, keyed by
 * hitman with the target as value. Each change to a contract is announced through alertHitmen.
 */
package org.com.kaZep.commands;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.com.kaZep.handlers.ContractHandler;
import org.com.kaZep.main.HitmanContract;

/**
 * Constructing this class sets the static plugin reference in ContractHandler, which every
 * inherited static helper reads, so it must exist before those helpers run.
 */
public class commandHitmanContract extends ContractHandler implements CommandExecutor {
	
	public HitmanContract plugin;
	
	public commandHitmanContract(HitmanContract plugin) {
		super(plugin);
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			Player player = (Player)sender;
			if(args.length == 0) {
				sendClientMessage(player, "--------" + ChatColor.DARK_RED + "Hitman Contract"+ ChatColor.WHITE + "--------");
				// Ops see all four help lines whatever nodes they hold; other players see only the
				// lines for the nodes they have.
				if(player.isOp()) {
					sendClientMessage(player, ChatColor.YELLOW + "/hc place <player> <bounty> " + ChatColor.GRAY + "- Place a contract on somebody.");
					sendClientMessage(player, ChatColor.YELLOW + "/hc remove <player> " + ChatColor.GRAY + "- Remove totally the contract of someone.");
					sendClientMessage(player, ChatColor.YELLOW + "/hc contracts " + ChatColor.GRAY + "- See a list with the actual contracts.");
					sendClientMessage(player, ChatColor.YELLOW + "/hc assign <target> " + ChatColor.GRAY + "- Take a contract on your own.");
					
				}
				if(!player.isOp() && player.hasPermission(perm_prefix + "place")) {
					sendClientMessage(player, ChatColor.YELLOW + "/hc place <player> <bounty> " + ChatColor.GRAY + "- Place a contract on somebody.");
				}
				if(!player.isOp() && player.hasPermission(perm_prefix + "remove")) {
					sendClientMessage(player, ChatColor.YELLOW + "/hc remove " + ChatColor.GRAY + "- Remove totally the contract of someone.");
				}
				
				if(!player.isOp() && player.hasPermission(perm_prefix + "list")) {
					sendClientMessage(player, ChatColor.YELLOW + "/hc contracts " + ChatColor.GRAY + "- See a list with the actual contracts.");
				}
				if(!player.isOp() && player.hasPermission(perm_prefix + "assign")) {
					sendClientMessage(player, ChatColor.YELLOW + "/hc assign <contract_id> " + ChatColor.GRAY + "- Take a contract on your own.");
				}
				
			}
			else if(args[0].equalsIgnoreCase("place")) {
				// Subcommands check nodes through the plugin's static permission service, while
				// the help list uses player.hasPermission.
				if(HitmanContract.permission.has(player, perm_prefix + "place")) {
					// Only exactly three arguments place a bounty; one or two print usage, and
					// more print nothing but still count as handled.
					if(args.length == 1) {
						sendClientMessage(player, "/hc " + args[0] + " <player> <bounty>");
					}
					else if(args.length == 2) {
						sendClientMessage(player, "/hc " + args[0] + " <player> <bounty>");
					}
					else if(args.length == 3) {
						// The catch only covers parseInt, e.g. "10.5", "abc" or a value outside
						// the int range.
						try {
							Player target = plugin.getServer().getPlayer(args[1]);
							if(target != null) {
								if(!player.getName().equals(target.getName())) {
									int bounty = Integer.parseInt(args[2]);
									// Both limits are inclusive: with min 100 and max 1000, 100
									// and 1000 pass and 1001 is rejected.
									if(bounty >= getMinBounty() && bounty <= getMaxBounty()) {
										if(HitmanContract.economy.getBalance(player.getName()) >= bounty) {
											// The total is computed before either branch; a target
											// with no entry reads as 0, so 200 on a fresh target
											// gives 200, and 200 on an existing 500 gives 700.
											int newBounty = (getBountyFrom(target)+bounty);
											// An existing target already appears in "bounties", so
											// only the amount changes and the name is not added
											// twice.
											if(hasBounty(target)) {
												HitmanContract.economy.withdrawPlayer(player.getName(), bounty);
												plugin.getSystemConfig().set(target.getName() + ".bounty", newBounty);
												plugin.saveSystemConfig();

											}
											else {
												HitmanContract.economy.withdrawPlayer(player.getName(), bounty);
												// The list is read, extended and set back before
												// saving, so the saved config holds the new name.
												List<String> bountyList = plugin.getSystemConfig().getStringList("bounties");
												bountyList.add(target.getName());
												plugin.getSystemConfig().set(target.getName() + ".bounty", newBounty);
												plugin.getSystemConfig().set("bounties", bountyList);
												plugin.saveSystemConfig();
											}
											// Hitmen see the new total, while the placer is told
											// only the amount they added.
											alertHitmen("A new contract has been placed on " + target.getName() + ". Amount: " + newBounty + "$");
											sendClientMessage(player, "You have succesfully put a contract on " + target.getName() + ". Bounty placed: " + bounty + ChatColor.DARK_RED + "$");
										}
										else sendClientMessage(player, "You don't have enough money to place that contract.");
									}
									else sendClientMessage(player, "The bounty has to be between " + getMinBounty() + "$ and " + getMaxBounty() + "$.");
								}
								else sendClientMessage(player, "You can't place yourself on the bounty list.");
							}
							else sendClientMessage(player, no_target);
						} catch(NumberFormatException e) {
							sendClientMessage(player, "The bounty has to be a number with no decimals or letters in it.");
						}
					}
				}
				else sendClientMessage(player, no_perm);
			}
			else if(args[0].equalsIgnoreCase("remove")) {
				if(HitmanContract.permission.has(player, perm_prefix + "remove")) {
					if(args.length == 1) {
						sendClientMessage(player, "/hc " + args[0] + " <player>");
					}
					else if(args.length == 2) {
						Player target = player.getServer().getPlayer(args[1]);
						if(target != null) {
							if(!player.getName().equals(target.getName())) {
								// This checks for the target's config section rather than the
								// "bounties" list. Removal clears both and the assignment, and returns no money.
								if(plugin.getSystemConfig().contains(target.getName())) {
									List<String> bountyList = plugin.getSystemConfig().getStringList("bounties");
									bountyList.remove(target.getName());
									plugin.getSystemConfig().set("bounties", bountyList);
									// Setting the whole section to null deletes the stored bounty
									// along with it.
									plugin.getSystemConfig().set(target.getName(), null);
									plugin.saveSystemConfig();
									// If nobody holds the contract, getAssignerOf returns null and
									// removing a null key changes nothing.
									assigns.remove(getAssignerOf(target));
									alertHitmen(target.getName() + " has been deleted from bounty list by " + player.getName() + ".");
								}
								else sendClientMessage(player, "This player is not on the bounty list.");
							}
							else sendClientMessage(player, "You can't remove yourself from the bounty list.");
						}
						else sendClientMessage(player, no_target);
					}
				}
				else sendClientMessage(player, no_perm);
			}
			else if(args[0].equalsIgnoreCase("contracts")) {
				if(HitmanContract.permission.has(player, perm_prefix + "list")) {
					if(args.length == 1) {
						List<String> bountyList = plugin.getSystemConfig().getStringList("bounties");
						// The count in the header includes offline targets, which are still
						// listed.
						sendClientMessage(player, "--------" + ChatColor.DARK_RED + "Contracts[" + bountyList.size() + "]" + ChatColor.WHITE + "--------");
						if(!bountyList.isEmpty()) {
							for(String s : bountyList) {
								// A name in the list with no stored amount shows as 0.
								int amount = plugin.getSystemConfig().getInt(s + ".bounty");
								// Offline targets resolve to null and count as unassigned
								Player target = player.getServer().getPlayer(s);
								if(target == null || getAssignerOf(target) == null)sendClientMessage(player, "Name: " + ChatColor.DARK_RED + s + " " + ChatColor.WHITE + "|| Amount: " + amount + ChatColor.DARK_GREEN + "$ " + ChatColor.WHITE + "|| Assigned to: null");
								else sendClientMessage(player, "Name: " + ChatColor.DARK_RED + s + " " + ChatColor.WHITE + "|| Amount: " + amount + ChatColor.DARK_GREEN + "$ " + ChatColor.WHITE + "|| Assigned to: " + getAssignerOf(target).getName());
							}
						}
						else sendClientMessage(player, "There are no contracts.");
					}
				}
				else sendClientMessage(player, no_perm);
			}
			else if(args[0].equalsIgnoreCase("assign")) {
				if(HitmanContract.permission.has(player, perm_prefix + "assign")) {
					if(args.length == 1) {
						sendClientMessage(player, "/hc " + args[0] + " <target>");
					}
					else if(args.length == 2) {
						Player target = player.getServer().getPlayer(args[1]);
						if(target != null) {
							if(!target.getName().equals(player.getName())) {
								// hasBounty matches names case-insensitively against the
								// "bounties" list.
								if(hasBounty(target)) {
									// Each target can have only one hitman, but because the map is
									// keyed by hitman, a player who assigns again replaces their
									// earlier target.
									if(getAssignerOf(target) == null) {
										assigns.put(player, target);
										alertHitmen("The contract of " + target.getName() + " was assigned to " + player.getName() + ".");
										sendClientMessage(player, "You have taken the contract of " + target.getName() + ".");	
									}
									else sendClientMessage(player, "This contract was already taken by " + getAssignerOf(target).getName());
								}
								else sendClientMessage(player, "There's no bounty on that player.");
							}
							else sendClientMessage(player, "You can't take a contract on your own person.");
						}
						else sendClientMessage(player, no_target);
					}
				}
				else sendClientMessage(player, no_perm);
			}
			else return false;
			// Every recognised subcommand returns true, even after usage or error replies.
			return true;
		}
		// Non-player senders and unknown subcommands get only the command's registered usage text.
		return false;
	}

}
