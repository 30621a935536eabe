/*
 * Runs the plugin's commands end to end on a small server. Before each test, a fresh temporary
 * plugins folder gets the plugin.yml and classes from target/classes, which enables the plugin and
 * writes its config.yml, and test.yml is then written beside it. Commands pass through
 * Server.dispatchCommand as a sender that records what it is sent and holds only the permissions
 * given, while console output gathers in a byte buffer. Each test compares those messages, the
 * console text or the file on disk with expected text, § colour codes included.
 */
package eu.ixvivia.YMLReader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads this module's plugin.yml and classes through the stand-in server, as its start does. */
class YMLReaderTest
{
	/**
	 * Grants every action; the permissions test withholds these nodes one at a time to show that
	 * each action checks its own.
	 */
	private static final String[] ALL = {"yml.read", "yml.edit", "yml.format", "yml.help"};
	
	/**
	 * JUnit supplies a new empty directory for each test, so no config or file state carries over
	 * between tests.
	 */
	@TempDir
	File dir;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private Server server;
	private YMLReader plugin;
	private File test;
	
	@BeforeEach
	void start() throws Exception
	{
		server = new Server(new File(dir, "plugins"), new PrintStream(console, true, StandardCharsets.UTF_8));
		plugin = (YMLReader) server.getPluginManager().loadPlugin(new File("target/classes"));
		test = new File(plugin.getDataFolder(), "test.yml");
		// This write needs the data folder to exist, which enabling ensured by saving config.yml
		// there. The value is quoted because a bare & starts a YAML anchor.
		Files.writeString(test.toPath(), "name: '&cRed'\ncount: 5\nenabled: true\nworld:\n  spawn:\n    x: 10\n");
	}
	
	/** Dispatches the line as a player with these permissions; gives what the player was sent. */
	private List<String> run(final String line, final String... permissions)
	{
		final List<String> sent = new ArrayList<>();
		// Only messages sent to this sender are collected. A throwing command is reported on the
		// console instead, and a false return appends the usage line, so most checks use contains.
		server.dispatchCommand(new CommandSender()
		{
			@Override
			public void sendMessage(final String message)
			{
				sent.add(message);
			}
			
			@Override
			public boolean hasPermission(final String permission)
			{
				return List.of(permissions).contains(permission);
			}
		}, line);
		return sent;
	}
	
	private String console()
	{
		return console.toString(StandardCharsets.UTF_8);
	}
	
	@Test
	void enableWritesConfigAndKeepsHandEdits() throws Exception
	{
		final File config = new File(plugin.getDataFolder(), "config.yml");
		assertTrue(Files.readString(config.toPath()).startsWith("# Enable it if you have Plugman for the auto-reload\n"));
		final FileConfiguration written = YamlConfiguration.loadConfiguration(config);
		assertEquals(Set.of("plugman", "blacklist"), written.getKeys(false));
		assertEquals("false [YMLReader config.yml]", written.getString("plugman") + " " + written.getStringList("blacklist"));
		Files.writeString(config.toPath(), "plugman: true\nblacklist:\n- YMLReader test.yml\n");
		// Enabling again over the same plugins folder must read the edited file rather than
		// overwrite it with the defaults.
		final YMLReader again = (YMLReader) new Server(new File(dir, "plugins"), System.out).getPluginManager().loadPlugin(new File("target/classes"));
		assertTrue(again.getConfig().getBoolean("plugman"));
		assertEquals(List.of("YMLReader test.yml"), again.getConfig().getStringList("blacklist"));
	}
	
	@Test
	void ymlreaderGivesVersionAndHelp()
	{
		assertEquals(List.of("§aThis server is running §2YMLReader 1.0 §aby ExampleDev"), run("ymlreader"));
		// Upper case still matches, since the command lookup lower-cases the first word.
		assertEquals(6, run("YMLREADER help", ALL).size());
		assertEquals(List.of(), run("ymlreader help"));
	}
	
	@Test
	void listsEveryFileBelowTheFolder() throws Exception
	{
		new File(plugin.getDataFolder(), "sub").mkdir();
		Files.writeString(new File(plugin.getDataFolder(), "sub/notes.txt").toPath(), "");
		// The listing is read from the console, not from run's result. .yml files are green (§a)
		// and others gray (§7), even inside sub.
		run("yml YMLReader", ALL);
		assertTrue(console().contains("§aconfig.yml"));
		assertTrue(console().contains("§atest.yml"));
		assertTrue(console().contains("§7notes.txt"));
	}
	
	@Test
	void readsLeafKeysSkippingSections()
	{
		// Only leaf values get a line, under their dotted path. The world and world.spawn sections
		// are skipped, and &c stays as typed.
		assertEquals(List.of(" ", "§aYMLReader/§ltest.yml§7:", " ", "§7name: §a&cRed", "§7count: §a5", "§7enabled: §atrue", "§7world.spawn.x: §a10"), run("yml YMLReader test.yml", ALL));
	}
	
	@Test
	void editKeepsTheTypeOfTheOldValue() throws Exception
	{
		// The words after the key are joined into one value.
		assertTrue(run("yml YMLReader test.yml -edit name big red", ALL).contains("§aPlease reload YMLReader"));
		run("yml YMLReader test.yml -edit count 7", ALL);
		run("yml YMLReader test.yml -edit enabled false", ALL);
		run("yml YMLReader test.yml -edit world.spawn.x 3", ALL);
		assertEquals(List.of("§c'abc' is not a number"), run("yml YMLReader test.yml -edit count abc", ALL));
		assertEquals(List.of("§c'on' is not true or false"), run("yml YMLReader test.yml -edit enabled on", ALL));
		// The rejected values above left the file unchanged. Numbers are rewritten as doubles (7
		// becomes 7.0), while the boolean and the string keep their type and the nesting stays.
		assertEquals("name: big red\ncount: 7.0\nenabled: false\nworld:\n  spawn:\n    x: 3.0\n", Files.readString(test.toPath()));
	}
	
	@Test
	void formatDeletesTheFileAndReloadsByPlugmanWhenSet() throws Exception
	{
		assertTrue(run("yml YMLReader test.yml -format", ALL).contains("§aPlease reload YMLReader"));
		assertFalse(test.exists());
		Files.writeString(test.toPath(), "");
		// The setting changes only in memory, which is enough because the plugin reads it when the
		// command runs.
		plugin.getConfig().set("plugman", true);
		assertEquals(List.of("§a'§etest.yml§a' succesfully formatted."), run("yml YMLReader test.yml -format", ALL));
		// No loaded plug-in has a plugman command, so this reply on the console shows that a
		// plugman line was dispatched with the console as sender.
		assertTrue(console().contains("Unknown command: plugman"));
	}
	
	@Test
	void refusals()
	{
		assertTrue(run("yml YMLReader config.yml", ALL).contains("§c'config.yml' is in blacklist!"));
		assertTrue(run("yml YMLReader config.yml -edit plugman true", ALL).contains("§c'config.yml' is in blacklist!"));
		assertTrue(run("yml YMLReader config.yml -format", ALL).contains("§c'config.yml' is in blacklist!"));
		assertTrue(run("yml YMLReader test", ALL).contains("§cPlease select a .yml file"));
		assertTrue(run("yml YMLReader test -format", ALL).contains("§cPlease select a .yml file"));
		assertTrue(run("yml YMLReader none.yml", ALL).contains("§c'none.yml' not found in plugins/YMLReader"));
		assertTrue(run("yml YMLReader none.yml -edit name x", ALL).contains("§cFile 'none.yml' not found"));
		assertTrue(run("yml YMLReader test.yml -edit none x", ALL).contains("§cThere isn't 'none' in test.yml"));
		assertTrue(run("yml YMLReader test.yml -edit name", ALL).contains("§cUsage: /yml <folder> <yml> -edit <key> <value>"));
		assertTrue(run("yml", ALL).contains("§cUsage: /yml <folder> [yml]"));
		assertEquals(List.of("§cPlugin 'Nope' not found"), run("yml Nope test.yml", ALL));
	}
	
	@Test
	void permissions()
	{
		assertTrue(run("yml YMLReader test.yml").contains("§cInsufficient permissions!"));
		assertTrue(run("yml YMLReader test.yml -edit name x", "yml.read").contains("§cInsufficient permissions!"));
		assertTrue(run("yml YMLReader test.yml -format", "yml.read", "yml.edit").contains("§cInsufficient permissions!"));
		// Format was refused before the file was deleted.
		assertTrue(test.exists());
	}
}
