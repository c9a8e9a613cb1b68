/*
 * Tests the broadcast plug-in by running a Server in a temporary folder. Each test writes
 * config.yml, loads the code locations of Main and GUI, runs console lines, advances ticks by hand
 * and checks server.out. A player's output lines start with that player's name in brackets, which
 * sent() filters on. Timing follows Main: the broadcast task repeats every 10 * Interval ticks,
 * and the update check repeats every 36000 ticks.
 */
package net.prilelix.bukkit.broadcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spigotmc.UpdateApi;

import com.pelnerex.spigot.broadcast.gui.GUI;
import com.sun.net.httpserver.HttpServer;

/** The broadcast plug-in as the stand-in server loads it, driven by console lines. */
class BroadcastTest {
	/**
	 * The four messages cover each branch of loadMSG. The %title% line is added to the list during
	 * the loop, while the rest are added together afterwards, so the title becomes message 0.
	 */
	static final String MESSAGES = "msg:\n- '&aHello &ball'\n- 'Visit our site%hover%(Opens info)'\n"
			+ "- 'Type here%command%(/spawn)'\n- '%title%&6Big::&eSmall'\n";
	/**
	 * With Interval 1 the task repeats every 10 ticks, and with Min-Players 1 a single player is
	 * enough to start it.
	 */
	static final String CONFIG = "Min-Players: 1\nInterval: 1\nPrefix: '&6[P] '\n" + MESSAGES;
	static HttpServer api;
	@TempDir
	File folder;
	Server server;

	@BeforeAll
	static void updateApi() throws Exception {
		// 9188 is the id Main checks. 2.1 differs from the plug-in's version, so the check reports
		// UPDATE_AVAILABLE.
		api = UpdateApi.start(0, "9188=2.1");
		System.setProperty("spigot.update.url", "http://localhost:" + api.getAddress().getPort() + "/legacy/update.php");
	}

	@AfterAll
	static void stopApi() {
		api.stop(0);
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	void start(String config, String... lines) throws Exception {
		writeConfig(config);
		server = new Server(folder);
		load();
		run(lines);
	}

	/** Loads the plug-in and runs the server's first tick, as a server does before players join. */
	void load() throws Exception {
		// GUI comes from its own code location, and onEnable constructs it, so both locations must
		// be loaded.
		server.load(Main.class.getProtectionDomain().getCodeSource().getLocation(),
				GUI.class.getProtectionDomain().getCodeSource().getLocation());
		// This first tick runs the tasks scheduled with no delay, such as the first update check.
		server.tick(1);
	}

	void writeConfig(String config) throws Exception {
		File file = new File(folder, "plugins/Broadcast/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
	}

	void run(String... lines) {
		for (String line : lines) {
			server.line(line);
		}
	}

	List<String> sent(String name) {
		// The space after the bracket stops one name from matching a longer name that starts with
		// it.
		return server.out.stream().filter(line -> line.startsWith("[" + name + "] ")).collect(Collectors.toList());
	}

	boolean printed(String text) {
		return server.out.stream().anyMatch(line -> line.contains(text));
	}

	/**
	 * Opens /sb as the player and clicks one slot. Slot 11 leads to the start/stop screen and slot
	 * 13 to the message books.
	 */
	void openMenu(String name, int slot) {
		run("as " + name + " sb");
		server.tick(1);
		run("click " + name + " " + slot);
	}

	@Test
	void startWarnsOfNoPrefixAndBroadcastsToPlayersAlreadyOnline() throws Exception {
		writeConfig(CONFIG.replace("'&6[P] '", "''"));
		server = new Server(folder);
		// Alice joins before the plug-in loads, so onEnable finds a player online and schedules
		// broadcasts at once.
		run("join Alice");
		load();
		assertTrue(printed("WARNING You Should Set A Prefix!"));
		assertEquals(Arrays.asList("[Alice] title: Big", "[Alice] subtitle: Small"), sent("Alice"));
	}

	@Test
	void rotationSendsTheNextMessageEachIntervalAndWrapsAfterTheLast() throws Exception {
		start(CONFIG, "join Alice");
		// The join started the task. The first tick sends message 0, the title and subtitle, as
		// two lines; the next 9 ticks send nothing.
		server.tick(1);
		assertEquals(2, sent("Alice").size());
		server.tick(9);
		assertEquals(2, sent("Alice").size());
		// Over these 31 ticks the task runs four more times. It sends messages 1, 2 and 3, then
		// finds idMSG at 4, resets it to 0 and sends the title again.
		server.tick(31);
		assertEquals(Arrays.asList("[Alice] title: Big", "[Alice] subtitle: Small", "[Alice] Hello all",
				"[Alice] [P] Visit our site [hover: Opens info]", "[Alice] [P] Type here [click: run_command /spawn]",
				"[Alice] title: Big", "[Alice] subtitle: Small"), sent("Alice"));
	}

	@Test
	void rotationStartsAtMinPlayersAndStopsBelow() throws Exception {
		// With Min-Players 2, nothing starts at load, and the reload with only Alice online leaves
		// broadcast false.
		start(CONFIG.replace("Min-Players: 1", "Min-Players: 2"));
		assertTrue(printed("Broadcasts not starting, Minimum Players for broadcasts are: 2 Current online Players: 0"));
		run("join Alice", "op Alice", "as Alice sb reload");
		server.tick(20);
		assertEquals(Arrays.asList("[Alice] [Super Broadcast] The Config Was Reloaded!"), sent("Alice"));
		run("join Bob");
		server.tick(1);
		assertTrue(printed("Starting broadcasts"));
		assertEquals(2, sent("Bob").size());
		run("quit Bob");
		server.tick(30);
		assertTrue(printed("Stopping broadcasts, Minimum Players for broadcasts are: 2 Current online Players: 1"));
		// Alice's three lines are the reload answer plus the title and subtitle from the one run
		// while Bob was online.
		assertEquals(3, sent("Alice").size());
		run("join Bob");
		server.tick(1);
		// Bob's third line is "Hello all", message 1, so the rotation resumes after the title
		// instead of starting over.
		assertEquals("[Bob] Hello all", sent("Bob").get(2));
	}

	@Test
	void menuShowsAnimatedBorderStartStopAndSendMsg() throws Exception {
		start(CONFIG, "op Alice", "join Alice", "as Alice sb");
		Set<Short> colours = new HashSet<Short>();
		for (int i = 0; i < 20; i++) {
			server.tick(1);
			colours.add(((CraftPlayer) server.getPlayer("Alice")).getOpenInventory().getItem(0).getDurability());
		}
		// Durability sets the stained glass colour, so more than one value over 20 ticks shows the
		// border changing.
		assertTrue(colours.size() > 1);
		run("look Alice");
		List<String> look = server.out.subList(server.out.lastIndexOf("[Super Broadcast] "), server.out.size());
		assertEquals(23, look.size());
		assertTrue(look.contains("9 STAINED_GLASS_PANE 'HITHERE'"));
		assertTrue(look.contains("11 CHEST 'Start/Stop Broadcasts'"));
		assertTrue(look.contains("13 BARRIER 'Send Msg'"));
		// After clicks on slots 0 and 10 the menu must still be open and no event error may be
		// logged.
		run("click Alice 0", "click Alice 10");
		assertNotNull(((CraftPlayer) server.getPlayer("Alice")).getOpenInventory().getItem(0));
		assertFalse(printed("Could not pass event"));
	}

	@Test
	void menuStartStopAnswersAndResumesWithTheNextMessage() throws Exception {
		start(CONFIG, "op Alice", "join Alice");
		server.tick(1);
		openMenu("Alice", 11);
		// On the start/stop screen slot 11 stops the broadcasts. The second click, after 30 silent
		// ticks, finds them already stopped.
		run("click Alice 11");
		server.tick(30);
		openMenu("Alice", 11);
		run("click Alice 11");
		openMenu("Alice", 11);
		// Slot 13 restarts them, and the next tick sends message 1. A second click on it only
		// reports they are still running.
		run("click Alice 13");
		server.tick(1);
		openMenu("Alice", 11);
		run("click Alice 13");
		assertEquals(Arrays.asList("[Alice] [Super Broadcast] Stoped Auto Broadcasts.",
				"[Alice] [Super Broadcast] Broadcasts Are Not Running!", "[Alice] [Super Broadcast] Started Auto Broadcasts.",
				"[Alice] Hello all", "[Alice] [Super Broadcast] Broadcasts Are Still Running!"),
				sent("Alice").subList(sent("Alice").size() - 5, sent("Alice").size()));
	}

	@Test
	void menuSendMsgSendsTheClickedMessageToEveryone() throws Exception {
		// Min-Players 3 with two players online keeps the rotation silent, so Bob's only lines
		// come from the menu.
		start(CONFIG.replace("Min-Players: 1", "Min-Players: 3"), "op Alice", "join Alice", "join Bob");
		openMenu("Alice", 13);
		run("look Alice");
		assertTrue(printed("2 BOOK '3' [Type:SHOW_TEXT, Msg[{\"text\":\"&6[P] Visit our \"}"));
		Inventory books = ((CraftPlayer) server.getPlayer("Alice")).getOpenInventory();
		// The click on slot 2 sends the hover message to every player, which becomes Bob's first
		// line. The books stay in place with no event error.
		run("click Alice 20", "click Alice 2");
		assertNotNull(books.getItem(2));
		assertFalse(printed("Could not pass event"));
		openMenu("Alice", 13);
		run("click Alice 3");
		assertEquals(Arrays.asList("[Bob] [P] Visit our site [hover: Opens info]",
				"[Bob] [P] Type here [click: run_command /spawn]"), sent("Bob"));
		assertTrue(sent("Alice").contains("[Alice] [P] Type here [click: run_command /spawn]"));
	}

	@Test
	void reloadReadsTheEditedMessagesAndOtherWordsGetTheHint() throws Exception {
		start(CONFIG, "op Alice", "join Alice");
		server.tick(1);
		// The config is rewritten while the server runs, and reload reads the file again.
		writeConfig(CONFIG.replace(MESSAGES, "msg:\n- 'Fresh news'\n"));
		run("as Alice sb reload", "as Alice sb what");
		// idMSG is 1 after the first run, and the new list has only one message. The next run
		// therefore wraps to 0 and sends "Fresh news".
		server.tick(10);
		assertEquals(Arrays.asList("[Alice] [Super Broadcast] The Config Was Reloaded!",
				"[Alice] [Super Broadcast] Please Use the correct sub command: Reload", "[Alice] Fresh news"),
				sent("Alice").subList(sent("Alice").size() - 3, sent("Alice").size()));
	}

	@Test
	void debugTurnsOnTheDebugLines() throws Exception {
		start(CONFIG, "op Alice", "join Alice", "as Alice sb reload");
		// Before sb debug the reload prints no debug lines. After it, loadMSG logs each message it
		// adds.
		assertTrue(!printed("Normal Message Added"));
		run("as Alice sb debug", "as Alice sb reload");
		assertTrue(printed("Normal Message Added: &aHello &ball"));
		assertTrue(printed("Title Message Added: &6Big::&eSmall"));
	}

	@Test
	void updateCheckAtStartEveryHalfHourAndForOperatorsJoining() throws Exception {
		// Alice is an operator but offline during the first check, so only the console shows it.
		// Her join then shows the stored result.
		start(CONFIG, "op Alice");
		server.tick(1);
		assertTrue(printed("[Super Broadcast] Super Broadcaster Version 2.1"));
		run("join Alice");
		assertTrue(sent("Alice").contains("[Alice] [Super Broadcast] An Update is available:"));
		// 36000 ticks is one repeat period, so exactly one more console notice follows.
		server.tick(36000);
		assertEquals(2, server.out.stream().filter(line -> line.equals("[Super Broadcast] An Update is available:")).count());
	}

	@Test
	void nonOperatorsAndTheConsoleAreTurnedAway() throws Exception {
		// The bare "sb" line comes from the console, which is refused before the operator check.
		start(CONFIG, "join Bob", "as Bob sb", "sb");
		assertTrue(sent("Bob").contains("[Bob] [Super Broadcast]  You Cannot Use This Command!"));
		assertTrue(printed("[WARNING] [Super Broadcast] Sorry, All Commands Are Only Allowed IN-Game. (For Now)"));
		// A refused player is never given the menu, so no inventory is open.
		assertEquals(null, ((CraftPlayer) server.getPlayer("Bob")).getOpenInventory());
	}
}
