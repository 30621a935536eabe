// Stand-in for the Bukkit API, not the real one.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Unlike Bukkit, whose reloadConfig also takes defaults from a config.yml packed inside the
 * plug-in, this stub reads only the file in the data folder.
 */
public abstract class JavaPlugin implements CommandExecutor
{
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;
	
	/** Called by the server's loader before onEnable. */
	public final void init(final Server running, final PluginDescriptionFile pluginYml, final File folder)
	{
		server = running;
		description = pluginYml;
		dataFolder = folder;
		for(final Map.Entry<String, Map<String, Object>> command : pluginYml.getCommands().entrySet())
		{
			commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage"), this));
		}
	}
	
	public Server getServer()
	{
		return server;
	}
	
	public PluginDescriptionFile getDescription()
	{
		return description;
	}
	
	public File getDataFolder()
	{
		return dataFolder;
	}
	
	public PluginCommand getCommand(final String name)
	{
		return commands.get(name.toLowerCase());
	}
	
	public FileConfiguration getConfig()
	{
		if(config == null)
		{
			reloadConfig();
		}
		return config;
	}
	
	public void reloadConfig()
	{
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}
	
	public void saveConfig()
	{
		try
		{
			getConfig().save(new File(dataFolder, "config.yml"));
		}
		catch(final IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void onEnable()
	{
	}
	
	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args)
	{
		return false;
	}
}
