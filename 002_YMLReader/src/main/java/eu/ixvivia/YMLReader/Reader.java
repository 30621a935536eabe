/*
 * Handles the /yml command, which lets a permitted sender browse, read, edit or delete files in
 * another plugin's data folder. The first argument names a plugin, and that plugin's data folder
 * is walked recursively with Files.walk to collect its regular files. With one argument the file
 * names are broadcast. With two, a named .yml file is printed through ToMessage.sendYml. With
 * -edit one key is rewritten and saved, and with -format the file is deleted. Each file branch
 * first checks the blacklist, whose entries are written as plugin name and file name joined by one
 * space, and editing and formatting each need an extra permission.
 */
package eu.ixvivia.YMLReader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class Reader implements CommandExecutor
{
	/**
	 * Main plugin instance, used for its config (blacklist, plugman, colors) and for server and
	 * plugin-manager access.
	 */
	public YMLReader plugin;
	public static File fileMethod;
	public static String keyString;
	
	public Reader(final YMLReader instance)
	{
		this.plugin = instance;
	}
	
	/**
	 * Returns false only on an IO error, a blacklisted file or a file argument without .yml, and
	 * Bukkit then also shows the command's usage text from plugin.yml. Every other outcome,
	 * including permission and usage errors, returns true.
	 */
	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args)
	{
		if(cmd.getName().equalsIgnoreCase("yml"))
		{
			if(sender.hasPermission("yml.read"))
			{
				if(args.length == 0)
				{
					sender.sendMessage("§cUsage: /yml <folder> [yml]");
				}
				else if(plugin.getServer().getPluginManager().getPlugin(args[0]) == null)
				{
					// Every later branch calls getPlugin(args[0]) again and relies on this check
					// having ruled out null.
					sender.sendMessage("§cPlugin '" + args[0] + "' not found");
				}
				else if(args.length == 1)
				{
					
					List<File> filesInFolder = null;
					
					// Files.walk descends into subfolders too, so nested files are listed by bare
					// name only, without their path.
					try(Stream<Path> walk = Files.walk(Paths.get(plugin.getServer().getPluginManager().getPlugin(args[0]).getDataFolder().toURI())))
					{
						filesInFolder = walk.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toList());
					}
					catch (final IOException e)
					{
						e.printStackTrace();
						return false;
					}
					
					for(final File file : filesInFolder)
					{
						// Any name containing .yml, even in the middle, is shown green:
						// "data.yml.bak" is green and "notes.txt" is grey.
						if(file.getName().contains(".yml"))
						{
							// broadcastMessage sends each name to every online player, not only to
							// the sender.
							Bukkit.broadcastMessage("§a" + file.getName());
						}
						else
						{
							Bukkit.broadcastMessage("§7" + file.getName());
						}
					}
				}
				else if(args.length == 2)
				{
					if(plugin.getConfig().getStringList("blacklist").contains(args[0] + " " + args[1]))
					{
						sender.sendMessage("§c'" + args[1] + "' is in blacklist!");
						return false;
					}
					File folder = plugin.getServer().getPluginManager().getPlugin(args[0]).getDataFolder();
					
					List<File> filesInFolder = null;
					
					try(Stream<Path> walk = Files.walk(Paths.get(folder.toURI())))
					{
						filesInFolder = walk.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toList());
						
						// errors counts files whose name differs from args[1]. With 3 files and no
						// match it reaches 3 on the last pass and the not-found line is sent. In
						// an empty folder the loop never runs and no message is sent.
						int errors = 0;
						for(File file : filesInFolder)
						{						
							// The extension check sits inside the loop, so it is reached only when
							// the folder holds at least one file.
							if(!args[1].contains(".yml"))
							{
								sender.sendMessage("§cPlease select a .yml file");
								return false;
							}
							// Matching is by bare file name with no break, so same-named files in
							// different subfolders are each printed.
							if(file.getName().equals(args[1]))
							{
								sender.sendMessage(" ");
								sender.sendMessage("§a" + args[0] + "/§l" + args[1] + "§7:");
								sender.sendMessage(" ");
								
								// The main config is passed so sendYml can read the colors option.
								ToMessage.sendYml(sender, file, plugin.getConfig());
							}
							else
							{
								errors ++;
							}
							
							if(errors == filesInFolder.size())
							{
								sender.sendMessage("§c'" + args[1] + "' not found in plugins/" + args[0]);
							}
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return false;
					}
				}
				else if(args.length > 4 && args[2].equalsIgnoreCase("-edit"))
				{
					// This branch needs at least five arguments: plugin, file, -edit, key and one
					// or more value words. With fewer, the call falls through to the usage line
					// further down.
					if(sender.hasPermission("yml.edit"))
					{
						if(plugin.getConfig().getStringList("blacklist").contains(args[0] + " " + args[1]))
						{
							sender.sendMessage("§c'" + args[1] + "' is in blacklist!");
							return false;
						}
						
						File folder = plugin.getServer().getPluginManager().getPlugin(args[0]).getDataFolder();
						
						List<File> filesInFolder = null;
						
						try(Stream<Path> walk = Files.walk(Paths.get(folder.toURI())))
						{
							filesInFolder = walk.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toList());
							
							int errors = 0;
							for(File file : filesInFolder)
							{
								if(!args[1].contains(".yml"))
								{
									sender.sendMessage("§cPlease select a .yml file");
									return false;
								}
								if(file.getName().equals(args[1]))
								{
									// errorsEdit counts keys that differ from args[3]. It can
									// equal the key count only when nothing matched, because every
									// path after a match breaks before incrementing.
									int errorsEdit = 0;
									// getKeys(true) yields full dotted paths, so a nested key is
									// given as, for example, settings.prefix.
									for(String key : YamlConfiguration.loadConfiguration(file).getKeys(true))
									{
										if(args[3].equals(key))
										{
											final StringBuilder sb = new StringBuilder();
									        // Words from index 4 on are joined with single spaces:
									        // "-edit msg Hello world" gives the value "Hello
									        // world".
									        for(int i = 4; i < args.length; i++)
									        {
									            sb.append(args[i]).append(" ");
									        }
									        final String allArgs = sb.toString().trim();
											
											final FileConfiguration yml = YamlConfiguration.loadConfiguration(file);
											
											// The new value's type follows the old value's text.
											// "true" or "false" takes only true or false. A number
											// takes only a number and gives a Double, so 5 is saved
											// as 5.0. Anything else is saved as a string.
											if(yml.getString(args[3]).equals("true") || yml.getString(key).equals("false"))
											{
												if(!allArgs.equalsIgnoreCase("true") && !allArgs.equalsIgnoreCase("false"))
												{
													sender.sendMessage("§c'" + allArgs + "' is not true or false");
													// Breaking here leaves the key loop without saving,
													// and since errorsEdit was not incremented, no
													// not-found message follows.
													break;
												}
												yml.set(args[3], Boolean.parseBoolean(allArgs));
											}
											else
											{
												// Tests the old text, such as "20" or "1.5", to
												// decide whether the new value must parse as a
												// number.
												if(NumberUtils.isNumber(yml.getString(args[3])))
												{
													try
													{
														yml.set(args[3], Double.parseDouble(allArgs));
													}
													catch (final NumberFormatException e)
													{
														sender.sendMessage("§c'" + allArgs + "' is not a number");
														break;
													}
												}
												else
												{
													yml.set(args[3], allArgs);
												}
											}
											
											yml.options().copyDefaults(true);
											yml.save(file);
											
											// When plugman is true in this plugin's config, the
											// console runs "plugman reload <plugin>" so the target
											// plugin rereads its files. Otherwise the sender is
											// asked to reload by hand.
											if(plugin.getConfig().getBoolean("plugman"))
											{
												plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), "plugman reload " + args[0]);
											}
											
											sender.sendMessage("§a'§e" + args[3] + "§a' succesfully changed to '§e" + allArgs + "§a'.");
											
											if(!plugin.getConfig().getBoolean("plugman"))
											{
												sender.sendMessage("§aPlease reload " + args[0]);
											}
											break;
										}
										errorsEdit ++;
									}
									
									// Counts keys again from a fresh load. Equality means no key
									// matched args[3].
									if(errorsEdit == YamlConfiguration.loadConfiguration(file).getKeys(true).size())
									{
										sender.sendMessage("§cThere isn't '" + args[3] + "' in " + args[1]);
									}
									// Stops the file walk after the first name match, whether or
									// not the key was found.
									break;
								}
								else
								{
									errors ++;
								}
								// Reaches the file count only when every file so far failed to
								// match, e.g. 4 of 4. The message is then sent and the loop ends.
								if(errors == filesInFolder.size())
								{
									sender.sendMessage("§cFile '" + args[1] + "' not found");
									break;
								}
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
							return false;
						}
					}
					else
					{
						sender.sendMessage("§cInsufficient permissions!");
					}
				}
				else if(args.length == 3 && args[2].equalsIgnoreCase("-format"))
				{
					if(sender.hasPermission("yml.format"))
					{
						if(plugin.getConfig().getStringList("blacklist").contains(args[0] + " " + args[1]))
						{
							sender.sendMessage("§c'" + args[1] + "' is in blacklist!");
							return false;
						}
						
						File folder = plugin.getServer().getPluginManager().getPlugin(args[0]).getDataFolder();
						
						List<File> filesInFolder = null;
						
						try(Stream<Path> walk = Files.walk(Paths.get(folder.toURI())))
						{
							filesInFolder = walk.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toList());
							
							int errors = 0;
							for(File file : filesInFolder)
							{
								if(!args[1].contains(".yml"))
								{
									sender.sendMessage("§cPlease select a .yml file");
									return false;
								}
								if(file.getName().equals(args[1]))
								{
									// -format deletes the file outright, and nothing new is
									// written in its place here.
									file.delete();
									
									if(plugin.getConfig().getBoolean("plugman"))
									{
										plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), "plugman reload " + args[0]);
									}
									
									sender.sendMessage("§a'§e" + args[1] + "§a' succesfully formatted.");
									
									if(!plugin.getConfig().getBoolean("plugman"))
									{
										sender.sendMessage("§aPlease reload " + args[0]);
									}
									break;
								}
								else
								{
									errors ++;
								}
								if(errors == filesInFolder.size())
								{
									sender.sendMessage("§cFile '" + args[1] + "' not found");
									break;
								}
							}
						}
						catch (final IOException e)
						{
							e.printStackTrace();
							return false;
						}
					}
					else
					{
						sender.sendMessage("§cInsufficient permissions!");
					}
				}
				else if(args[2].equalsIgnoreCase("-edit"))
				{
					// Reached with three or four arguments whose third is -edit, so the key or the
					// value is missing.
					sender.sendMessage("§cUsage: /yml <folder> <yml> -edit <key> <value>");
				}
				else
				{
					// Covers any other third argument, such as an unknown flag or extra words
					// after the file.
					sender.sendMessage("§cUsage: /yml <folder> [yml]");
				}
			}
			else
			{
				// The sender lacks yml.read.
				sender.sendMessage("§cInsufficient permissions!");
			}
		}
		// Commands other than "yml" also return true here.
		return true;
	}
}
