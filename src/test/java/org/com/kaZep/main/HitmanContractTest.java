package org.com.kaZep.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test loads the plug-in from plugin.yml into a stand-in server and acts as players would. */
class HitmanContractTest {

	static final String USAGE = "/hc [place|remove|contracts|assign]";

	@TempDir
	File folder;
	Server server;
	Economy economy = new Economy();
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

	HitmanContract start(boolean withEconomy) throws Exception {
		server = new Server(folder);
		if (withEconomy) {
			server.getServicesManager().register(Economy.class, economy);
		}
		server.getServicesManager().register(Permission.class, new Permission());
		return (HitmanContract) server.loadPlugin();
	}

	Player join(String name, String... permissions) {
		Player player = server.join(name);
		for (String permission : permissions) {
			player.grant("hitmancontract." + permission);
		}
		return player;
	}

	/** What the player is told for the command, the server's usage line left off. */
	List<String> run(Player player, String commandLine) {
		player.getMessages().clear();
		assertTrue(server.dispatchCommand(player, commandLine));
		List<String> told = new ArrayList<>(player.getMessages());
		assertEquals(USAGE, told.remove(told.size() - 1));
		return told;
	}

	FileConfiguration file(String name) {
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
		assertEquals("none", file("system.yml").get("bounties"));
		assertEquals(List.of("--------\u00a74Hitman Contract\u00a7f--------"), run(join("ann"), "hc"));

		server.stop();
		assertFalse(plugin.isEnabled());
		assertTrue(log.toString().contains("[HitmanContract] Plugin disabled succesfully."));
		config.set("min-bounty", 10);
		config.save(new File(folder, "plugins/HitmanContract/config.yml"));
		start(true);
		assertEquals(10, file("config.yml").getInt("min-bounty"));
		assertEquals(1000, file("config.yml").getInt("max-bounty"));
	}
}
