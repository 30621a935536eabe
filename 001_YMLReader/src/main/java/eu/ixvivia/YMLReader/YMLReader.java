/*
 * Plugin entry point. On enable it writes its config with the plugman flag and blacklist defaults,
 * then hands /yml to Reader. It answers /ymlreader itself, showing help to holders of yml.help
 * when the argument is "help" and the version line otherwise.
 */
package eu.ixvivia.YMLReader;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class YMLReader extends JavaPlugin implements Listener {

	public static List<String> bl = new ArrayList<String>();

	/**
	 * Saves the config, adds defaults, seeds an empty blacklist, then saves and reloads so
	 * getConfig reflects the written file.
	 */
	public void loadConfig() {
		FileConfiguration config = this.getConfig();

		config.options().copyDefaults(true);
		saveConfig();

		config.options().header("Enable it if you have Plugman for the auto-reload");
		config.addDefault("plugman", false);

		config.addDefault("blacklist", bl);
		// An empty blacklist is seeded with this plugin's own config.yml so /yml cannot read or
		// change it by default.
		if (config.getStringList("blacklist").isEmpty()) {
			bl = config.getStringList("blacklist");
			bl.add("YMLReader config.yml");
			config.set("blacklist", bl);
		}

		config.options().copyDefaults(true);
		saveConfig();
		reloadConfig();
	}

	@Override
	public void onEnable() {

		// config
		loadConfig();

		// The yml command must be declared in the plugin descriptor; otherwise getCommand returns
		// null here.
		getCommand("yml").setExecutor(new Reader(this));

	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		if (cmd.getName().equalsIgnoreCase("ymlreader")) {
			// Without yml.help nothing is sent, yet the command still returns true.
			if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
				if (sender.hasPermission("yml.help")) {
					sender.sendMessage("§2§lYMLReader commands:");
					sender.sendMessage(" ");
					sender.sendMessage("§2/yml <folder> < file> §a- Read the .yml file");
					sender.sendMessage("§2/yml <folder> §a- View all files in the folder");
					sender.sendMessage("§2/yml <folder> < file> -edit <key> <value> §a- Edit the key");
					sender.sendMessage("§2/yml <folder> < file> -format §a- Format the config");
				}
			} else {
				sender.sendMessage("§aThis server is running §2YMLReader "
						+ getDescription().getVersion() + " §aby ExampleDev");
			}
			return true;
		}

		// Returning false for any other command lets Bukkit show its usage text.
		return false;
	}

}
