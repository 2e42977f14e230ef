/*
 * Registers the helpop, respond and reload commands with the proxy on enable, then loads
 * config.yml into the static config field. The bundled default is copied into the plug-in's data
 * folder first whenever no file is there yet.
 */
package acosta.bungeehelpop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BungeeHelpop extends Plugin {
	public static Configuration config;
	/**
	 * Backed by a concurrent map, so names can be added and removed from different threads without
	 * extra locking.
	 */
	public Set<String> cooldown = ConcurrentHashMap.newKeySet();

	@Override
	public void onEnable() {
		// new HelpopCommand(this) sets HelpopCommand.main, which registerConfig reads
		getProxy().getPluginManager().registerCommand(this, new HelpopCommand(this));
		getProxy().getPluginManager().registerCommand(this, new RespondCommand());
		getProxy().getPluginManager().registerCommand(this, new ReloadCommand());
		registerConfig();
	}

	/** Loads config.yml from the data folder, first writing the default one there if it is missing. */
	public static void registerConfig() {
		File folder = HelpopCommand.main.getDataFolder();
		File file = new File(folder, "config.yml");
		try {
			if (!file.exists()) {
				folder.mkdirs();
				try (InputStream in = HelpopCommand.main.getResourceAsStream("config.yml")) {
					Files.copy(in, file.toPath());
				}
			}
			// Each call replaces config with a fresh load from disk, so edits to the file take
			// effect on the next call.
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
			// Wrapped unchecked so the static method needs no throws clause, and the failure still
			// reaches the caller, such as onEnable.
			throw new UncheckedIOException(e);
		}
	}
}
