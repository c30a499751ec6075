/*
 * Sets up the plugin when the server enables it. It writes default settings into config.yml and
 * system.yml, registers the hitmancontract command and the player listener, and builds a
 * ContractHandler. It then looks up the Vault economy and permission providers and stores them in
 * static fields that other classes read, such as HitmanContract.economy used by the listener.
 * system.yml is loaded lazily by getSystemConfig, and saveSystemConfig writes it back only after
 * that load has set both the configuration and its file.
 */
package org.com.kaZep.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.com.kaZep.commands.commandHitmanContract;
import org.com.kaZep.handlers.ContractHandler;
import org.com.kaZep.listener.PlayerListener;

public class HitmanContract extends JavaPlugin{

	private FileConfiguration systemConfig = null;
	private File systemConfigFile = null;

	
	public static Permission permission = null;
	public static Economy economy = null;
	public static Chat chat = null;
	
	/**
	 * Built when the plugin object is constructed, before onEnable runs, so the listener's
	 * ContractHandler base is created from this instance at that point.
	 */
	final PlayerListener pl = new PlayerListener(this);
	
	public void onEnable(){
		
		PluginDescriptionFile pdf = this.getDescription();
		
		log("Plugin enabled succesfully with version " + pdf.getVersion() + ". (mb©: quillfox)");
		
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
			log("Failed to submit the stats.");	    
		}
		
		loadConfigs();
		loadCommands();
		loadListeners();
		loadHandlers();
		// The economy lookup comes after the command and listener are registered, so a missing
		// economy disables the plugin only after those registrations.
		setupEconomy();
		setupPermissions();
		
	}
	
	public void onDisable(){
		
		log("Plugin disabled succesfully. (mb©: quillfox)");
		
	}

	public void log(String text){
		
		PluginDescriptionFile pdf = this.getDescription();
		
		System.out.println("[" + pdf.getName() + "] " + text);
						
	}
	
	public void loadConfigs() {
		
		// With copyDefaults on, saveConfig writes the added defaults into config.yml, filling in
		// missing keys while keeping values already in the file.
		getConfig().options().copyDefaults(true);
		
		getConfig().addDefault("save-after-restart", true);
		getConfig().addDefault("log-contracts", true);
		getConfig().addDefault("min-bounty", 500);
		getConfig().addDefault("max-bounty", 1000);
		
		saveConfig();
		
		// This first call to getSystemConfig triggers the lazy load that sets systemConfigFile;
		// without it, saveSystemConfig below would return without writing anything.
		getSystemConfig().options().copyDefaults(true);
		
		getSystemConfig().addDefault("bounties", "none");
		
		saveSystemConfig();
		
	}
	
	public void loadCommands(){
		
		this.getCommand("hitmancontract").setExecutor(new commandHitmanContract(this));
		
	}
	
	public void loadListeners(){
			
		getServer().getPluginManager().registerEvents(this.pl, this);
		
	}
	
	public void loadHandlers(){
		
		new ContractHandler(this);
		
	}
	
	public void reloadSystemConfig() {
	    if (systemConfigFile == null) {
	    systemConfigFile = new File(getDataFolder(), "system.yml");
	    }
	    // Loading a file that does not exist yet gives an empty configuration, so a first start
	    // works without a system.yml on disk.
	    systemConfig = YamlConfiguration.loadConfiguration(systemConfigFile);
	 
	    // Look for defaults in the jar
	    InputStream defConfigStream = this.getResource("system.yml");
	    // When the jar bundles a system.yml, its values act as fallbacks for keys missing from the
	    // file on disk.
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        systemConfig.setDefaults(defConfig);
	    }
	}
	
	public FileConfiguration getSystemConfig() {
	    if (systemConfig == null) {
	        this.reloadSystemConfig();
	    }
	    return systemConfig;
	}
	 
	public void saveSystemConfig() {
	    // Before any load, nothing is held in memory, so there is nothing to save.
	    if (systemConfig == null || systemConfigFile == null) {
	    return;
	    }
	    try {
	        getSystemConfig().save(systemConfigFile);
	    } catch (IOException ex) {
	        this.getLogger().log(Level.SEVERE, "Could not save config to " + systemConfigFile, ex);
	    }
	}
	 
	public void saveSystemDefaultConfig() {
	    if (systemConfigFile == null) {
	        systemConfigFile = new File(getDataFolder(), "system.yml");
	    }
	    // saveResource with false never overwrites an existing system.yml, so it only copies the
	    // bundled file on first use.
	    if (!systemConfigFile.exists()) {            
	         this.saveResource("system.yml", false);
	     }
	}
	
    private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);
    }

    private boolean setupChat()
    {
        RegisteredServiceProvider<Chat> chatProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.chat.Chat.class);
        if (chatProvider != null) {
            chat = chatProvider.getProvider();
        }

        return (chat != null);
    }
	
	private boolean setupEconomy() {
		
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
		economy = economyProvider.getProvider();
		} else {
			// Without an economy the plugin cannot pay out bounties, so it turns itself off and
			// leaves the economy field null.
			Bukkit.getPluginManager().disablePlugin(this);
			log("No economy system found.");
		}
		return (economy != null);
	}
	
}
