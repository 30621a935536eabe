/*
 * Prints every leaf value of a YAML file to a command sender, one line per full key path, with
 * grey keys and values coloured according to the colors option.
 */
package eu.ixvivia.YMLReader;

import java.io.File;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ToMessage
{
	public YMLReader plugin;
	
	public ToMessage(final YMLReader instance)
	{
		this.plugin = instance;
	}
	
	public static void sendYml(final CommandSender sender, final File file, final FileConfiguration config)
	{
		final FileConfiguration yml = YamlConfiguration.loadConfiguration(file);
		for(final String key : yml.getKeys(true))
		{
			// A section node's text form contains this marker, so only leaf values print, and
			// their children still appear under their full dotted paths.
			if(!yml.getString(key).contains("MemorySection[path="))
			{
				// With colors on, & codes become § codes, so "&cHi" shows red. Otherwise the raw
				// text, & included, shows green.
				sender.sendMessage("§7" + key + ": " + (config.getBoolean("colors") ? "§f" + yml.getString(key).replaceAll("&", "§") : "§a" + yml.getString(key)));
			}
		}
	}
}
