// Stand-in for the Bukkit API, not the real one: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile
{
	private final Map<String, Object> yml;
	
	public PluginDescriptionFile(final InputStream stream)
	{
		yml = new Yaml().load(stream);
	}
	
	public String getName()
	{
		return (String) yml.get("name");
	}
	
	public String getMain()
	{
		return (String) yml.get("main");
	}
	
	public String getVersion()
	{
		return String.valueOf(yml.get("version"));
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands()
	{
		return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
	}
}
