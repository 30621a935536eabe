// Stand-in for the Bukkit API, not the real one: values under dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration
{
	protected Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();
	
	public final class Options
	{
		private boolean copyDefaults;
		private String header;
		
		public Options copyDefaults(final boolean value)
		{
			copyDefaults = value;
			return this;
		}
		
		public Options header(final String value)
		{
			header = value;
			return this;
		}
	}
	
	public Options options()
	{
		return options;
	}
	
	/** Every path in file order, a section before what it holds; only the top level unless deep. */
	public Set<String> getKeys(final boolean deep)
	{
		final Set<String> keys = new LinkedHashSet<>();
		addKeys(keys, "", root, deep);
		return keys;
	}
	
	private static void addKeys(final Set<String> keys, final String prefix, final Map<?, ?> section, final boolean deep)
	{
		for(final Map.Entry<?, ?> entry : section.entrySet())
		{
			keys.add(prefix + entry.getKey());
			if(deep && entry.getValue() instanceof Map)
			{
				addKeys(keys, prefix + entry.getKey() + ".", (Map<?, ?>) entry.getValue(), true);
			}
		}
	}
	
	private Object find(final String path)
	{
		Object value = root;
		for(final String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}
	
	private Object get(final String path)
	{
		final Object value = find(path);
		return value != null ? value : defaults.get(path);
	}
	
	/** The text of whatever stands at the path; a section's text names it as a MemorySection. */
	public String getString(final String path)
	{
		final Object value = get(path);
		if(value instanceof Map)
		{
			return "MemorySection[path='" + path + "', root='" + getClass().getSimpleName() + "']";
		}
		return value == null ? null : value.toString();
	}
	
	public List<String> getStringList(final String path)
	{
		final List<String> list = new ArrayList<>();
		if(get(path) instanceof List<?> items)
		{
			for(final Object item : items)
			{
				list.add(String.valueOf(item));
			}
		}
		return list;
	}
	
	public boolean getBoolean(final String path)
	{
		return Boolean.TRUE.equals(get(path));
	}
	
	/** Makes the sections that the dotted path needs. */
	@SuppressWarnings("unchecked")
	public void set(final String path, final Object value)
	{
		final String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++)
		{
			if(!(section.get(keys[i]) instanceof Map))
			{
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}
	
	public void addDefault(final String path, final Object value)
	{
		defaults.put(path, value);
	}
	
	/** With copyDefaults, the defaults not set are written too; a header comes first as # lines. */
	public void save(final File file) throws IOException
	{
		if(options.copyDefaults)
		{
			defaults.forEach((path, value) ->
			{
				if(find(path) == null)
				{
					set(path, value);
				}
			});
		}
		final String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), header + saveToString(), StandardCharsets.UTF_8);
	}
	
	public abstract String saveToString();
}
