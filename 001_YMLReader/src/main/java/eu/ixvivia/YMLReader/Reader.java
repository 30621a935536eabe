/*
 * Handles the /yml command, which works on another plugin's data folder. With one argument it
 * lists that folder's files. With a file name it prints that file's keys and values. With -edit it
 * changes one key, and with -format it deletes the file. Every branch that touches files first
 * walks the data folder recursively, then matches files by exact name against the second argument.
 * Each branch needs the yml.read permission; edit and format also need yml.edit or yml.format.
 * Blacklisted folder/file pairs from the config are refused, and edits or deletes trigger a
 * plugman reload when the "plugman" option is true.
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

public final class Reader implements CommandExecutor {

	/**
	 * Main plugin instance; it supplies the server, the plugin manager and the config (the plugman
	 * flag and the blacklist) that every branch reads.
	 */
	public YMLReader plugin;

	public Reader(YMLReader instance) {
		plugin = instance;
	}

	public static File fileMethod;

	public static String keyString;

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		// Returns true for every path except an IOException while walking a folder, which returns
		// false.
		if (cmd.getName().equalsIgnoreCase("yml")) {
			if (sender.hasPermission("yml.read")) {
				if (args.length == 0) {
					sender.sendMessage("§cUsage: /yml <folder> [yml]");
				} else if (plugin.getServer().getPluginManager().getPlugin(args[0]) == null) {
					sender.sendMessage("§cPlugin '" + args[0] + "' not found");
				} else if (args.length == 1) {
					// plugin name
					List<File> filesInFolder = null;
					// Files.walk descends into subfolders, so nested files are listed too, shown
					// by file name only.
					try (Stream<Path> walk = Files
								.walk(Paths.get(plugin.getServer().getPluginManager()
										.getPlugin(args[0]).getDataFolder().toURI()))) {
						filesInFolder = walk
								.filter(Files::isRegularFile).map(Path::toFile)
								.collect(Collectors.toList());
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
					for (File file : filesInFolder) {
						// Green marks any name containing ".yml" anywhere, e.g. "a.yml.bak"; these
						// lines are broadcast to every online player, not only the sender.
						if (file.getName().contains(".yml")) {
							Bukkit.broadcastMessage("§a" + file.getName());
						} else {
							Bukkit.broadcastMessage("§7" + file.getName());
						}
					}
					return true;
				}
				// /yml folder file
				else if (args.length == 2) {
					if (isBlacklisted(args[0], args[1])) {
						sender.sendMessage("§c'" + args[1]
								+ "' is in blacklist!");
					} else {
							File folder = plugin.getServer().getPluginManager()
									.getPlugin(args[0]).getDataFolder();
							List<File> filesInFolder = null;
							try (Stream<Path> walk = Files.walk(Paths.get(folder.toURI()))) {
								filesInFolder = walk
										.filter(Files::isRegularFile).map(Path::toFile)
										.collect(Collectors.toList());
								// Counts files whose name does not match; reaching the folder's
								// file count means nothing matched. With 3 files and no match, the
								// count hits 3 on the last pass and the not-found message is sent.
								int errors = 0;
								for (File file : filesInFolder) {
									// The extension is checked on the argument inside the loop, so
									// an empty folder produces no message at all.
									if (!args[1].contains(".yml")) {
										sender.sendMessage("§cPlease select a .yml file");
										break;
									} else if (file.getName().equals(args[1])) {
										sender.sendMessage(" ");
										sender.sendMessage("§a" + args[0] + "/§l" + args[1] + "§7:");
										sender.sendMessage(" ");
										ToMessage.sendYml(sender, file);
									} else {
										errors++;
									}
									if (errors == filesInFolder.size()) {
										sender.sendMessage("§c'" + args[1]
												+ "' not found in plugins/" + args[0]);
									}
								}

							} catch (IOException e) {
								e.printStackTrace();
								return false;
							}
					}
					return true;
				}
				// /yml folder file -edit key value
				else if (args.length > 4 && args[2].equalsIgnoreCase("-edit")) {
					if (sender.hasPermission("yml.edit")) {
						if (isBlacklisted(args[0], args[1])) {
							sender.sendMessage("§c'" + args[1]
									+ "' is in blacklist!");
						} else {
								File folder = plugin.getServer().getPluginManager()
										.getPlugin(args[0]).getDataFolder();
								List<File> filesInFolder = null;
								try (Stream<Path> walk = Files.walk(Paths.get(folder.toURI()))) {
									filesInFolder = walk
											.filter(Files::isRegularFile).map(Path::toFile)
											.collect(Collectors.toList());
									int errors = 0;
									for (File file : filesInFolder) {
										if (!args[1].contains(".yml")) {
											sender.sendMessage("§cPlease select a .yml file");
											break;
										} else if (file.getName().equals(args[1])) {
											int errorsEdit = 0;
											// getKeys(true) yields full dotted paths, so the key
											// argument must be the whole path, e.g. "section.key".
											for (String key : YamlConfiguration.loadConfiguration(file)
													.getKeys(true)) {
												if (args[3].equals(key)) {
													StringBuilder sb  = new StringBuilder();
													// Value words from index 4 on are joined with
													// spaces; trim drops the trailing space.
													for (int i = 4; i< args.length; i++) {
														sb.append(args[i]).append(" ");
													}
													String allArgs = sb.toString().trim();
													FileConfiguration yml = YamlConfiguration
															.loadConfiguration(file);
													// The new value's type follows the current value's
													// text. "true" or "false" requires a boolean,
													// numeric text stores a double (current "5", new "7"
													// saves 7.0), and anything else is stored as a
													// string.
													if (!yml.getString(args[3]).equals("true")
															&& !yml.getString(key).equals("false")) {
														if (NumberUtils.isNumber(yml.getString(args[3]))) {
															try {
																yml.set(args[3],
																		Double.parseDouble(allArgs));
															} catch (NumberFormatException e) {
																sender.sendMessage("§c'" + allArgs + "' is not a number");
																// Leaves the key loop without saving or reloading.
																break;
															}
														} else {
															yml.set(args[3], allArgs);
														}
													} else {
														if (!allArgs.equalsIgnoreCase("true")
																&& !allArgs.equalsIgnoreCase("false")) {
															sender.sendMessage("§c'" + allArgs + "' is not true or false");
															break;
														}
														yml.set(args[3],
																Boolean.parseBoolean(allArgs));
													}
													yml.options().copyDefaults(true);
													yml.save(file);
													if (plugin.getConfig()
															.getBoolean("plugman")) {
														plugin.getServer()
																.dispatchCommand(
																		plugin.getServer()
																				.getConsoleSender(),
																		"plugman reload " + args[0]);
													}

													sender.sendMessage("§a'§e"
															+ args[3]
															+ "§a' succesfully changed to '§e"
															+ allArgs + "§a'.");
													if (!plugin.getConfig()
															.getBoolean("plugman")) {
														sender.sendMessage("§aPlease reload "
																+ args[0]);
													}
													// Stops after the first matching key, so only one
													// key is changed.
													break;
												} else {
													errorsEdit++;
												}
											}
											// The file is loaded again only to count its keys; a
											// miss count equal to that total means no key matched.
											if (errorsEdit == YamlConfiguration
													.loadConfiguration(file).getKeys(true)
													.size()) {
												sender.sendMessage("§cThere isn't '"
														+ args[3] + "' in " + args[1]);
											}
											// Stops the file loop after the first name match,
											// unlike the read branch.
											break;
										} else {
											errors++;
										}
										// Compared after each non-match, this reports not-found
										// only once every file has failed to match.
										if (errors == filesInFolder.size()) {
											sender.sendMessage("§cFile '" + args[1]
													+ "' not found");
											break;
										}
									}
								} catch (IOException e) {
									e.printStackTrace();
									return false;
								}
						}
					} else {
						sender.sendMessage("§cInsufficient permissions!");
					}
				}
				// Formatting
				else if (args.length == 3 && args[2].equalsIgnoreCase("-format")) {
					if (sender.hasPermission("yml.format")) {
						if (isBlacklisted(args[0], args[1])) {
							sender.sendMessage("§c'" + args[1]
									+ "' is in blacklist!");
						} else {
								File folder = plugin.getServer().getPluginManager()
										.getPlugin(args[0]).getDataFolder();
								List<File> filesInFolder = null;
								try (Stream<Path> walk = Files.walk(Paths.get(folder.toURI()))) {
									filesInFolder = walk
											.filter(Files::isRegularFile).map(Path::toFile)
											.collect(Collectors.toList());
									int errors = 0;
									for (File file : filesInFolder) {
										if (!args[1].contains(".yml")) {
											sender.sendMessage("§cPlease select a .yml file");
											break;
										} else if (file.getName().equals(args[1])) {
											// Deletes the matched file outright rather than
											// rewriting it.
											file.delete();
											if (plugin.getConfig()
													.getBoolean("plugman")) {
												plugin.getServer()
														.dispatchCommand(
																plugin.getServer()
																		.getConsoleSender(),
																"plugman reload " + args[0]);
											}

											sender.sendMessage("§a'§e" + args[1]
													+ "§a' succesfully formatted.");
											if (!plugin.getConfig()
													.getBoolean("plugman")) {
												sender.sendMessage("§aPlease reload "
														+ args[0]);
											}
											break;
										} else {
											errors++;
										}
										if (errors == filesInFolder.size()) {
											sender.sendMessage("§cFile '" + args[1]
													+ "' not found");
											break;
										}
									}
								} catch (IOException e) {
									e.printStackTrace();
									return false;
								}
						}
					} else {
						sender.sendMessage("§cInsufficient permissions!");
					}
				}
				else if (args[2].equalsIgnoreCase("-edit")) {
					sender.sendMessage("§cUsage: /yml <folder> <yml> -edit <key> <value>");
				}
				else {
					sender.sendMessage("§cUsage: /yml <folder> [yml]");
				}
			} else {
				sender.sendMessage("§cInsufficient permissions!");
			}
		}
		return true;
	}

	private boolean isBlacklisted(final String folder, final String fileName) {
		for (String blacklist : plugin.getConfig().getStringList("blacklist")) {
			if (folder.equals(blacklist.split(" ")[0])
					&& fileName.equals(blacklist.split(" ")[1])) {
				return true;
			}
		}
		return false;
	}

}
