package eu.ixvivia.YMLReader;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class YMLReader extends JavaPlugin implements Listener
{
	/**
	 * Seed list used as the blacklist default, and replaced by the config's list when that list is
	 * empty.
	 */
	public static List<String> bl = new ArrayList<String>();
	
	public void loadConfig()
	{
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		getConfig().options().header("Enable it if you have Plugman for the auto-reload");
		getConfig().addDefault("plugman", false);
		getConfig().addDefault("blacklist", bl);
		
		// An empty stored blacklist gets this plugin's own config.yml added, so /yml refuses to
		// read, edit or delete it.
		if(getConfig().getStringList("blacklist").isEmpty())
		{
			bl = getConfig().getStringList("blacklist");
			bl.add("YMLReader config.yml");
			getConfig().set("blacklist", bl);
		}
		
		getConfig().addDefault("colors", false);
		
		// The second copy and save writes the defaults added above into config.yml, and
		// reloadConfig then rereads it.
		getConfig().options().copyDefaults(true);
		saveConfig();
		reloadConfig();
	}
	
	@Override
	public void onEnable()
	{
		loadConfig();
		getCommand("yml").setExecutor(new Reader(this));
	}
	
	/**
	 * Handles only /ymlreader and returns false for other commands. "help" lists commands only
	 * with yml.help and sends nothing otherwise, and any other arguments show the version line.
	 */
	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args)
	{
		if(cmd.getName().equalsIgnoreCase("ymlreader"))
		{
        	if(args.length == 1 && args[0].equalsIgnoreCase("help"))
        	{
        		if(sender.hasPermission("yml.help"))
            	{
            		sender.sendMessage("§2§lYMLReader commands:");
            		sender.sendMessage(" ");
            		sender.sendMessage("§2/yml <folder> < file> §a- Read the .yml file");
            		sender.sendMessage("§2/yml <folder> §a- View all files in the folder");
            		sender.sendMessage("§2/yml <folder> < file> -edit <key> <value> §a- Edit the key");
            		sender.sendMessage("§2/yml <folder> < file> -format §a- Format the config");
            	}
        	}
        	else
        	{
            	sender.sendMessage("§aThis server is running §2YMLReader " + getDescription().getVersion() + " §aby DevExample");
        	}
        	return true;
		}
		return false;
	}
}
