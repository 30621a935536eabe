// Stand-in for the Bukkit API, not the real one: holds the running server.
package org.bukkit;

public final class Bukkit
{
	private static Server server;
	
	public static void setServer(final Server running)
	{
		server = running;
	}
	
	/** There are no players here, so a broadcast reaches the console alone. */
	public static void broadcastMessage(final String message)
	{
		server.getConsoleSender().sendMessage(message);
	}
}
