// Stand-in for the Bukkit API, not the real one: a server that loads the jars in plugins/ and runs console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
	private final PluginManager pluginManager;
	private final CommandSender console;
	
	public Server(final File pluginsFolder, final PrintStream out)
	{
		pluginManager = new PluginManager(this, pluginsFolder);
		console = new CommandSender()
		{
			@Override
			public void sendMessage(final String message)
			{
				out.println(message);
			}
			
			@Override
			public boolean hasPermission(final String permission)
			{
				return true;
			}
		};
		Bukkit.setServer(this);
	}
	
	public PluginManager getPluginManager()
	{
		return pluginManager;
	}
	
	public CommandSender getConsoleSender()
	{
		return console;
	}
	
	/** The first word names the command, in any case; a command that throws is reported on the console. */
	public boolean dispatchCommand(final CommandSender sender, final String line)
	{
		final String[] words = line.trim().split(" +");
		for(final JavaPlugin plugin : pluginManager.getPlugins())
		{
			final PluginCommand command = plugin.getCommand(words[0]);
			if(command != null)
			{
				try
				{
					return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				}
				catch(final RuntimeException e)
				{
					console.sendMessage("An internal error occurred while performing '" + line + "': " + e);
					return false;
				}
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
		return false;
	}
	
	/** Loads plugins/ under the working folder, then dispatches each line of standard input as the console. */
	public static void main(final String[] args) throws Exception
	{
		final Server server = new Server(new File("plugins"), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		server.getPluginManager().loadPlugins();
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line; (line = in.readLine()) != null; )
		{
			if(!line.isBlank())
			{
				server.dispatchCommand(server.getConsoleSender(), line.strip().replaceFirst("^/", ""));
			}
		}
	}
}
