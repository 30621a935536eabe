/*
 * Sends a YAML file to the sender as "key: value" lines, reading the file fresh on each call and
 * showing every leaf key with its full dotted path.
 */
package eu.ixvivia.YMLReader;

import java.io.File;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ToMessage {

	public static void sendYml(final CommandSender sender, final File file) {
		FileConfiguration yml = YamlConfiguration.loadConfiguration(file);
		for (String key : yml.getKeys(true)) {
			// Section keys turn into MemorySection text when read as strings, so skipping them
			// leaves only leaf values.
			if (!yml.getString(key).contains("MemorySection[path=")) {
				sender.sendMessage("§7" + key + ": §a"
						+ yml.getString(key));
			}
		}
	}
}
