// Stand-in for the Bukkit API, not the real one: a configuration read and written as YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(final File file)
	{
		final YamlConfiguration config = new YamlConfiguration();
		try
		{
			if(file.isFile() && new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8)) instanceof Map<?, ?> map)
			{
				config.root = section(map);
			}
		}
		catch(final Exception e)
		{
			System.err.println("Cannot load " + file + ": " + e);
		}
		return config;
	}
	
	private static Map<String, Object> section(final Map<?, ?> map)
	{
		final Map<String, Object> section = new LinkedHashMap<>();
		map.forEach((key, value) -> section.put(String.valueOf(key), value instanceof Map<?, ?> child ? section(child) : value));
		return section;
	}
	
	@Override
	public String saveToString()
	{
		final DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return root.isEmpty() ? "" : new Yaml(options).dump(root);
	}
}
