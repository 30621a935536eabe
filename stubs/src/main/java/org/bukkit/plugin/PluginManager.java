// Stand-in for the Bukkit API, not the real one: loads plug-ins, each in a class loader of its own.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager
{
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Server server;
	private final File folder;
	
	public PluginManager(final Server server, final File folder)
	{
		this.server = server;
		this.folder = folder;
	}
	
	public JavaPlugin getPlugin(final String name)
	{
		return plugins.get(name);
	}
	
	public Collection<JavaPlugin> getPlugins()
	{
		return plugins.values();
	}
	
	/** Loads every jar in the plugins folder. */
	public void loadPlugins() throws Exception
	{
		final File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		Arrays.sort(jars);
		for(final File jar : jars)
		{
			loadPlugin(jar);
		}
	}
	
	/** Loads a plug-in jar (or classes folder) by its plugin.yml, gives it plugins/<name> and enables it. */
	public JavaPlugin loadPlugin(final File file) throws Exception
	{
		final URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		final PluginDescriptionFile description;
		try(InputStream stream = loader.findResource("plugin.yml").openStream())
		{
			description = new PluginDescriptionFile(stream);
		}
		final JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File(folder, description.getName()));
		plugins.put(description.getName(), plugin);
		plugin.onEnable();
		return plugin;
	}
}
