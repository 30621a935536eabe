// Stand-in for the Bukkit API, not the real one: a command of plugin.yml, run by its plug-in unless setExecutor names another.
package org.bukkit.command;

public class PluginCommand extends Command
{
	private final String usage;
	private CommandExecutor executor;
	
	public PluginCommand(final String name, final String usage, final CommandExecutor owner)
	{
		super(name);
		this.usage = usage;
		this.executor = owner;
	}
	
	public void setExecutor(final CommandExecutor executor)
	{
		this.executor = executor;
	}
	
	/** When the executor returns false, the usage of plugin.yml is sent to the sender. */
	public boolean execute(final CommandSender sender, final String label, final String[] args)
	{
		final boolean success = executor.onCommand(sender, this, label, args);
		if(!success && usage != null)
		{
			sender.sendMessage(usage.replace("<command>", label));
		}
		return success;
	}
}
