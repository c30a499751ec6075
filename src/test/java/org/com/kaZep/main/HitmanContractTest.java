/*
 * Drives the HitmanContract plug-in end to end through the in-memory Server. start builds a server
 * on the per-test folder, registers the economy (optionally) and the permission service, then
 * loads and enables the plug-in from plugin.yml. join adds online players with hitmancontract.*
 * grants. run dispatches a command line and returns what that player was told. file rereads the
 * plug-in's saved YAML from disk, and System.out is captured into log so console lines can be
 * asserted.
 */
package org.com.kaZep.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.com.kaZep.handlers.ContractHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test loads the plug-in from plugin.yml into a stand-in server and acts as players would. */
class HitmanContractTest {

	/**
	 * What a console sender gets for hc: PluginCommand.execute sends the command's plugin.yml
	 * usage, with <command> replaced by the label, whenever onCommand returns false.
	 */
	static final String USAGE = "/hc [place|remove|contracts|assign]";

	/**
	 * A fresh directory for each test; the plug-in's data lands under
	 * folder/plugins/HitmanContract, which file() reads back.
	 */
	@TempDir
	File folder;
	Server server;
	/**
	 * The same instance is registered with the server, so tests fund players and read balances
	 * directly; a restart within one test reuses it.
	 */
	Economy economy = new Economy();
	/**
	 * Collects System.out, where Player.sendMessage, the plug-in's enable and disable lines and
	 * PluginManager's handler errors print.
	 */
	ByteArrayOutputStream log = new ByteArrayOutputStream();
	PrintStream console = System.out;

	@BeforeEach
	void captureLog() {
		System.setOut(new PrintStream(log, true));
	}

	@AfterEach
	void restoreLog() {
		System.setOut(console);
	}

	/**
	 * The economy must be registered before loadPlugin, since without it the plug-in disables
	 * itself while enabling. Each call makes a new Server on the same folder, which starts with no
	 * players.
	 */
	HitmanContract start(boolean withEconomy) throws Exception {
		server = new Server(folder);
		if (withEconomy) {
			server.getServicesManager().register(Economy.class, economy);
		}
		server.getServicesManager().register(Permission.class, new Permission());
		return (HitmanContract) server.loadPlugin();
	}

	/**
	 * Each name is prefixed, so join("bob", "place") grants hitmancontract.place.
	 */
	Player join(String name, String... permissions) {
		Player player = server.join(name);
		for (String permission : permissions) {
			player.grant("hitmancontract." + permission);
		}
		return player;
	}

	/** What the player is told for the command. */
	List<String> run(Player player, String commandLine) {
		// Clearing first and copying after make the result hold only this command's replies,
		// unaffected by later messages.
		player.getMessages().clear();
		// dispatchCommand is false when no enabled plug-in owns hc, so this also asserts the
		// plug-in is still enabled.
		assertTrue(server.dispatchCommand(player, commandLine));
		return new ArrayList<>(player.getMessages());
	}

	/** The placer is given the bounty and pays it onto bob's contract. */
	void placeOnBob(Player placer, int bounty) {
		// Depositing exactly the bounty leaves the placer at 0 once it is paid, which later checks
		// use to show no refund and no payout.
		economy.depositPlayer(placer.getName(), bounty);
		run(placer, "hc place bob " + bounty);
	}

	FileConfiguration file(String name) {
		// Read anew from disk each call, so it shows only what the plug-in has saved.
		return YamlConfiguration.loadConfiguration(new File(folder, "plugins/HitmanContract/" + name));
	}

	@Test
	void enableWritesDefaultsKeepsSetValuesAndDisables() throws Exception {
		HitmanContract plugin = start(true);
		assertTrue(plugin.isEnabled());
		assertTrue(log.toString().contains("[HitmanContract] Plugin enabled succesfully with version 1.0."));
		FileConfiguration config = file("config.yml");
		assertTrue(config.getBoolean("save-after-restart") && config.getBoolean("log-contracts"));
		assertEquals(500, config.getInt("min-bounty"));
		assertEquals(1000, config.getInt("max-bounty"));
		// With no contracts the bounties key holds the string none rather than a list.
		assertEquals("none", file("system.yml").get("bounties"));
		assertEquals(List.of("--------\u00a74Hitman Contract\u00a7f--------"), run(join("ann"), "hc"));

		server.stop();
		assertFalse(plugin.isEnabled());
		assertTrue(log.toString().contains("[HitmanContract] Plugin disabled succesfully."));
		// This config was loaded without defaults, so save writes back only what the file held.
		config.set("min-bounty", 10);
		config.save(new File(folder, "plugins/HitmanContract/config.yml"));
		start(true);
		assertEquals(10, file("config.yml").getInt("min-bounty"));
		assertEquals(1000, file("config.yml").getInt("max-bounty"));
	}

	@Test
	void enableWithoutEconomyDisablesThePlugin() throws Exception {
		assertFalse(start(false).isEnabled());
		assertTrue(log.toString().contains("[HitmanContract] No economy system found."));
		// run() is not used because it asserts true; a disabled plug-in leaves hc unhandled.
		assertFalse(server.dispatchCommand(join("ann"), "hc"));
	}

	@Test
	void helpShowsOnlyPermittedLinesAndConsoleGetsOnlyUsage() throws Exception {
		start(true);
		Player op = join("ann");
		op.setOp(true);
		// An op passes every permission check and gets five lines, while a player holding only
		// place gets the header and the place usage.
		assertEquals(5, run(op, "hc").size());
		List<String> placer = run(join("bob", "place"), "hc");
		assertEquals(2, placer.size());
		assertTrue(placer.get(1).contains("/hc place <player> <bounty>"));
		List<String> consoleTold = new ArrayList<>();
		// CommandSender has a single method, so List.add serves as a sender that is not a Player.
		server.dispatchCommand(consoleTold::add, "hc");
		assertEquals(List.of(USAGE), consoleTold);
	}

	@Test
	void placeTakesMoneyStacksAndAlertsHitmen() throws Exception {
		start(true);
		Player ann = join("ann", "place");
		Player hitman = join("hit", "info");
		join("bob");
		economy.depositPlayer("ann", 2000);
		assertEquals(List.of("You have succesfully put a contract on bob. Bounty placed: 600\u00a74$"), run(ann, "hc place bob 600"));
		// 2000 - 600 = 1400.
		assertEquals(1400, economy.getBalance("ann"));
		assertEquals("\u00a74[Hitman] \u00a7fA new contract has been placed on bob. Amount: 600$", hitman.getMessages().get(0));
		// BOB finds the same player, since Server.getPlayer lower-cases; the bounty stacks to 600
		// + 500 = 1100 and 1400 - 500 = 900 remains.
		run(ann, "hc place BOB 500");
		assertEquals(900, economy.getBalance("ann"));
		assertTrue(hitman.getMessages().get(1).endsWith("Amount: 1100$"));
		assertEquals(List.of("bob"), file("system.yml").getStringList("bounties"));
		assertEquals(1100, file("system.yml").getInt("bob.bounty"));
	}

	@Test
	void placeRefusals() throws Exception {
		start(true);
		Player ann = join("ann", "place");
		join("bob");
		economy.depositPlayer("ann", 1500);
		String range = "The bounty has to be between 500$ and 1000$.";
		// Both ends are inclusive: 499 and 1001 fail against min 500 and max 1000.
		assertEquals(List.of(range), run(ann, "hc place bob 499"));
		assertEquals(List.of(range), run(ann, "hc place bob 1001"));
		String number = "The bounty has to be a number with no decimals or letters in it.";
		assertEquals(List.of(number), run(ann, "hc place bob abc"));
		assertEquals(List.of(number), run(ann, "hc place bob 1.5"));
		assertEquals(List.of("/hc place <player> <bounty>"), run(ann, "hc place bob"));
		assertEquals(List.of("You can't place yourself on the bounty list."), run(ann, "hc place ann 600"));
		assertEquals(List.of("Target not found."), run(ann, "hc place nobody 600"));
		assertEquals(List.of("You got no permission to use that command."), run(join("cat"), "hc place bob 600"));
		// 500 + 1000 spends all 1500, so the next 500 fails; the stored 1500 shows the range
		// applies to each placement, not to the total.
		run(ann, "hc place bob 500");
		run(ann, "hc place bob 1000");
		assertEquals(List.of("You don't have enough money to place that contract."), run(ann, "hc place bob 500"));
		assertEquals(1500, file("system.yml").getInt("bob.bounty"));
	}

	@Test
	void removeDeletesContractWithoutRefund() throws Exception {
		start(true);
		Player ann = join("ann", "place", "remove");
		Player hitman = join("hit", "info");
		join("bob");
		placeOnBob(ann, 600);
		// The remover is told nothing; the hitman's alert comes second, after the placement alert.
		assertEquals(List.of(), run(ann, "hc remove bob"));
		assertTrue(hitman.getMessages().get(1).endsWith("bob has been deleted from bounty list by ann."));
		assertEquals(List.of(), file("system.yml").getStringList("bounties"));
		assertFalse(file("system.yml").contains("bob"));
		assertEquals(0, economy.getBalance("ann"));
		assertEquals(List.of("This player is not on the bounty list."), run(ann, "hc remove bob"));
		assertEquals(List.of("You can't remove yourself from the bounty list."), run(ann, "hc remove ann"));
		assertEquals(List.of("Target not found."), run(ann, "hc remove nobody"));
	}

	@Test
	void contractsListsAmountsAndHitmen() throws Exception {
		start(true);
		Player ann = join("ann", "place", "list", "assign");
		Player hitman = join("hit", "assign", "info");
		join("bob");
		assertEquals(List.of("--------\u00a74Contracts[0]\u00a7f--------", "There are no contracts."), run(ann, "hc contracts"));
		placeOnBob(ann, 700);
		List<String> listed = run(ann, "hc contracts");
		assertEquals("--------\u00a74Contracts[1]\u00a7f--------", listed.get(0));
		assertEquals("Name: \u00a74bob \u00a7f|| Amount: 700\u00a72$ \u00a7f|| Assigned to: null", listed.get(1));
		// hit holds info, so the assignment alert reaches hit too, before the confirmation.
		assertEquals(List.of("\u00a74[Hitman] \u00a7fThe contract of bob was assigned to hit.", "You have taken the contract of bob."),
				run(hitman, "hc assign bob"));
		assertTrue(run(ann, "hc contracts").get(1).endsWith("Assigned to: hit"));
		assertEquals(List.of("This contract was already taken by hit"), run(ann, "hc assign bob"));
		assertEquals(List.of("There's no bounty on that player."), run(ann, "hc assign hit"));
		assertEquals(List.of("You can't take a contract on your own person."), run(ann, "hc assign ann"));
	}

	@Test
	void onlyTheAssignedHitmansKillPays() throws Exception {
		start(true);
		Player ann = join("ann", "place");
		Player hitman = join("hit", "assign", "info");
		Player bob = join("bob");
		placeOnBob(ann, 800);
		// A kill by someone other than the assigned hitman, before or after assignment, neither
		// pays nor ends the contract.
		server.kill(ann, bob);
		run(hitman, "hc assign bob");
		server.kill(ann, bob);
		// PluginManager prints Could not pass when a handler throws, so both kills were handled
		// without an exception.
		assertFalse(log.toString().contains("Could not pass"));
		assertEquals(List.of("bob"), file("system.yml").getStringList("bounties"));
		assertEquals(0, economy.getBalance("ann"));
		// Cleared so index 0 is the first message from the paying kill.
		hitman.getMessages().clear();
		server.kill(hitman, bob);
		assertEquals(800, economy.getBalance("hit"));
		assertTrue(hitman.getMessages().get(0).endsWith("hit has accomplished the contract on bob."));
		assertEquals("You have accomplished the contract on bob and received 800\u00a74$\u00a7f.", hitman.getMessages().get(1));
		assertEquals(List.of(), file("system.yml").getStringList("bounties"));
		assertFalse(file("system.yml").contains("bob"));
		assertFalse(ContractHandler.assigns.containsKey(hitman));
	}

	@Test
	void targetOrHitmanLeavingDropsTheAssignment() throws Exception {
		start(true);
		Player ann = join("ann", "place", "list");
		Player hitman = join("hit", "assign");
		Player bob = join("bob");
		placeOnBob(ann, 600);
		run(hitman, "hc assign bob");
		// Server.quit fires the quit event while bob is still online, then removes him.
		server.quit(bob);
		assertEquals("Your target bob has left the server.", hitman.getMessages().get(hitman.getMessages().size() - 1));
		assertFalse(ContractHandler.assigns.containsKey(hitman));
		assertTrue(run(ann, "hc contracts").get(1).endsWith("Assigned to: null"));
		// A new player object for bob, so the hitman can take the contract again.
		join("bob");
		run(hitman, "hc assign bob");
		server.quit(hitman);
		assertTrue(run(ann, "hc contracts").get(1).endsWith("Assigned to: null"));
	}

	@Test
	void contractsSurviveARestart() throws Exception {
		start(true);
		Player ann = join("ann", "place");
		join("bob");
		placeOnBob(ann, 600);
		server.stop();
		// A new server on the same folder: the contract comes back from system.yml.
		start(true);
		// The restarted server has no players or grants, so ann joins again and is made op.
		Player op = join("ann");
		op.setOp(true);
		assertTrue(run(op, "hc contracts").get(1).contains("bob \u00a7f|| Amount: 600"));
	}

	@Test
	void saveSystemDefaultConfigWritesTheBundledFile() throws Exception {
		HitmanContract plugin = start(true);
		File system = new File(folder, "plugins/HitmanContract/system.yml");
		// Deleting first proves the call writes the file rather than finding it in place.
		assertTrue(system.delete());
		plugin.saveSystemDefaultConfig();
		assertEquals(new String(plugin.getResource("system.yml").readAllBytes()), Files.readString(system.toPath()));
	}
}
