/*
 * Tests the ban plug-in end to end. Each test builds a Server in a temporary folder and loads the
 * plug-in from its own class location. It then feeds console lines such as "join Bob" or "as Carl
 * ban Carl" and checks both the printed lines and the rows left in the database. A local HTTP
 * server answers every update check, because the spigot.update.url property replaces Update's
 * default address. Tables are dropped before and after each test, so the plug-in must create them
 * itself every time.
 */
package net.prilelix.bukkit.bansystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spigotmc.UpdateApi;

import com.sun.net.httpserver.HttpServer;

/** The ban plug-in as the stand-in server loads it, on the MariaDB that .ci/run starts. */
class BanSystemTest {
	static final String BAN_MSG = "You are banned from this server! Appeal at http://localhost/bans";
	static HttpServer api;
	@TempDir
	File folder;
	Server server;

	@BeforeAll
	static void updateApi() throws Exception {
		// Port 0 lets the system pick a free port, and getAddress() reads it back for the
		// property. The answer string pairs a resource id with the version to serve.
		api = UpdateApi.start(0, "8632=1.1");
		// This is set before any plug-in loads, since Update reads the property each time it is
		// constructed.
		System.setProperty("spigot.update.url", "http://localhost:" + api.getAddress().getPort() + "/legacy/update.php");
	}

	@AfterAll
	static void stopApi() {
		api.stop(0);
	}

	static Connection database() throws Exception {
		// The connection goes to the bansystem schema with the plug-in's own account. Test helpers
		// use it to look into the tables directly.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/bansystem?useSSL=false", "bansystem", "bansystem");
	}

	/** Each test starts from empty tables, and leaves none behind. */
	@BeforeEach
	@AfterEach
	void emptyTables() throws Exception {
		try (Connection connection = database(); Statement statement = connection.createStatement()) {
			// Dropping the tables, not just deleting their rows, is what lets
			// startConnectsAndCreatesTheTables prove the plug-in creates them. IF EXISTS keeps a
			// call from failing when a table is already gone.
			statement.execute("DROP TABLE IF EXISTS `banned`, `kicked`");
		}
	}

	@AfterEach
	void stop() {
		// Tests that start a second server reassign this field, so they stop the earlier server
		// themselves.
		server.stop();
	}

	/** Starts a server with the plug-in, and waits for its update check. */
	JavaPlugin start(String... lines) throws Exception {
		// Every server in one test shares the temp folder, so a later start sees the config and
		// files an earlier one left there.
		server = new Server(folder);
		JavaPlugin plugin = server.load(BanSystem.class.getProtectionDomain().getCodeSource().getLocation());
		server.tick(1);
		// One tick runs the plug-in's startup, and awaitAsync waits for the update check, so its
		// output is in server.out before any lines run.
		server.getScheduler().awaitAsync();
		run(lines);
		return plugin;
	}

	void run(String... lines) {
		for (String line : lines) {
			server.line(line);
		}
	}

	boolean printed(String text) {
		// server.out is searched as a List, so the text must equal a whole printed line, not just
		// part of one.
		return server.out.contains(text);
	}

	/** A column of the player's row: SELECT column FROM table WHERE player = ?, or null. */
	String stored(String select, String player) throws Exception {
		// Only the player value is bound as a parameter. The select text is pasted in as is, so it
		// must end where a WHERE clause can follow.
		try (Connection connection = database(); PreparedStatement statement = connection.prepareStatement(select + " WHERE `player` = ?")) {
			statement.setString(1, player);
			ResultSet result = statement.executeQuery();
			// Only the first row is read, and null means the player has no row.
			return result.next() ? result.getString(1) : null;
		}
	}

	@Test
	void startConnectsAndCreatesTheTables() throws Exception {
		assertTrue(start().isEnabled());
		assertTrue(printed("[INFO] [Ban Systems] Storage Connected Properly!"));
		assertTrue(printed("[INFO] [Ban Systems] Databases Loaded Properly."));
		// These checks need the tables to exist, since querying a missing table throws instead of
		// returning null.
		assertNull(stored("SELECT `banned` FROM `banned`", "Bob"));
		assertNull(stored("SELECT `reason` FROM `kicked`", "Bob"));
	}

	@Test
	void startWithoutDatabaseSettingsOrReachableDatabaseDisablesItself() throws Exception {
		String config = new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), "UTF-8");
		File file = new File(folder, "plugins/BanSystem/config.yml");
		file.getParentFile().mkdirs();
		// Removing the DB-Host line leaves no host to connect to. The banlist line then shows the
		// command was never registered.
		Files.write(file.toPath(), config.replace("DB-Host: localhost", "").getBytes("UTF-8"));
		assertFalse(start("banlist").isEnabled());
		assertTrue(printed("[SEVERE] [Ban Systems] Could Not Connect To Storage! Please Enter The Database Information!"));
		assertTrue(printed("Unknown command. Type \"/help\" for help."));
		// The first server is stopped here because start replaces server, and the after-test stop
		// only reaches the second one.
		server.stop();
		// The .invalid top-level domain never resolves, so the connection fails even though the
		// settings are present.
		Files.write(file.toPath(), config.replace("DB-Host: localhost", "DB-Host: nosuchhost.invalid").getBytes("UTF-8"));
		assertFalse(start().isEnabled());
		assertTrue(printed("[SEVERE] [Ban Systems] Could Not Connect To Storage! Plugin Has Been Disabled! No Bans Or Kicks Will Be Recorded!"));
	}

	@Test
	void banRecordsAndKicksAnOnlinePlayerAndQueuesAnOfflineOne() throws Exception {
		// Bob is online and is kicked at once. Dave has never joined, so his ban is only queued.
		start("join Bob", "ban Bob cheating", "ban Dave");
		assertTrue(printed("[Bob] kicked: cheating "));
		assertNull(server.getPlayer("Bob"));
		assertEquals("true", stored("SELECT `banned` FROM `banned`", "Bob"));
		assertTrue(printed("[INFO] [Ban Systems] You Can Not Ban A Offline Player, Bann Status Will Be Aplied When They Join!"));
		run("join Eve", "ban Eve");
		// When no reason is given, the kick text is BAN_MSG.
		assertTrue(printed("[Eve] kicked: " + BAN_MSG));
	}

	@Test
	void banRefusesOperatorsSendersWithoutTheRightAndAMissingName() throws Exception {
		// Lines without "as" come from the console. Carl is an operator, so the console's ban on
		// him and Carl's ban on himself are refused, while Bob may not use ban at all.
		start("op Carl", "join Carl", "join Bob", "ban Carl", "as Bob ban Carl", "as Carl ban", "as Carl ban Carl", "as Carl ban Dave");
		assertTrue(printed("[WARNING] [Ban Systems] You Can Not Ban This Player!"));
		assertTrue(printed("[Bob] [Ban Systems]  Ypu Are Not Allowed To Use That Command!"));
		assertTrue(printed("[Carl] [Ban Systems]  You Need To Add A Player After The Command."));
		assertTrue(printed("[Carl] [Ban Systems]  You Can Not Ban This Player!"));
		assertTrue(printed("[Carl] [Ban Systems]  You Can Not Ban A Offline Player, Ban Status Will Be Applied When They Join!"));
		assertNotNull(server.getPlayer("Carl"));
		assertNull(stored("SELECT `banned` FROM `banned`", "Carl"));
	}

	@Test
	void opbanBansOperatorsToo() throws Exception {
		// Alice bans Dave and the console bans Erin while both are offline, so each ban only
		// applies when that player joins.
		start("op Alice", "op Carl", "join Alice", "join Carl", "as Alice opban Carl griefing", "as Alice opban Dave", "join Dave", "opban Erin",
				"join Erin");
		assertTrue(printed("[Carl] kicked: griefing "));
		assertTrue(printed("[Alice] [Ban Systems]  You've Banned Carl For griefing "));
		assertEquals("true", stored("SELECT `banned` FROM `banned`", "Carl"));
		assertTrue(printed("[Dave] disconnected: You Where Banned While Offline, Please Go To http://localhost/bans For More Info."));
		assertEquals("true", stored("SELECT `banned` FROM `banned`", "Erin"));
	}

	@Test
	void kickRecordsAnOnlinePlayerAndRefusesAnOfflineOne() throws Exception {
		// The second "kick Bob" runs after Bob was kicked and is gone, so it hits the offline
		// case. The third has no reason, so the default text is both shown and stored.
		start("join Bob", "kick Bob spam", "kick Bob", "join Bob", "kick Bob", "op Alice", "join Alice", "as Alice kick Dave");
		assertTrue(printed("[Bob] kicked: spam "));
		assertTrue(printed("[INFO] [Ban Systems]  You Can Not Kick A Offline Player!"));
		assertTrue(printed("[Alice] [Ban Systems]  You Can Not Kick A Offline Player!"));
		assertTrue(printed("[Bob] kicked: You were kicked! Read the rules at http://localhost/bans"));
		assertEquals("You were kicked! Read the rules at http://localhost/bans", stored("SELECT `reason` FROM `kicked`", "Bob"));
	}

	@Test
	void unbanLetsThePlayerBackAndIsForPlayersOnly() throws Exception {
		// The console's unban is refused because unban is only for players, so Bob's join is still
		// refused.
		start("op Alice", "join Alice", "join Bob", "ban Bob", "unban Bob", "join Bob");
		assertTrue(printed("[WARNING] [Ban Systems]  Sorry You Must Be A Player To Use This Command!"));
		assertNull(server.getPlayer("Bob"));
		// Alice's unban of Dave lifts a ban that was queued and then applied at his join. Erin was
		// never banned, so her case answers "Isn't Banned".
		run("as Alice unban Bob", "join Bob", "as Alice unban Erin", "ban Dave", "join Dave", "as Alice unban Dave", "join Dave");
		assertTrue(printed("[Alice] [Ban Systems]  You've Un-Banned Bob"));
		assertNotNull(server.getPlayer("Bob"));
		assertNotNull(server.getPlayer("Dave"));
		// unban keeps Bob's row and sets the column to false instead of deleting it.
		assertEquals("false", stored("SELECT `banned` FROM `banned`", "Bob"));
		assertTrue(printed("[Alice] [Ban Systems]  That Player Isn't Banned!"));
	}

	@Test
	void banlistShowsTheStoredBans() throws Exception {
		start("banlist", "join Bob", "ban Bob");
		assertTrue(printed("[INFO] [Ban Systems] There are not any Banned Players!"));
		run("join Alice", "banlist", "as Alice banlist");
		assertTrue(printed("[INFO] Player: Bob Is Banned: true"));
		assertTrue(printed("[Alice] Player: Bob Is Banned: true"));
	}

	@Test
	void loginRefusesBannedAndQueuedPlayersAfterARestart() throws Exception {
		// "stop" ends the first server, and the second start reuses the folder and the database,
		// which shows bans outlive a restart. Dave's queued ban becomes a stored true row when he
		// first joins.
		start("join Bob", "ban Bob cheating", "ban Dave", "join Dave", "stop");
		assertTrue(printed("[Dave] disconnected: You Where Banned While Offline, Please Go To http://localhost/bans For More Info."));
		assertEquals("true", stored("SELECT `banned` FROM `banned`", "Dave"));
		start("join Bob", "join Dave");
		assertTrue(printed("[Bob] disconnected: cheating "));
		// Once Dave's ban is stored, he is refused with a different text from the one shown when
		// the queued ban first applied.
		assertTrue(printed("[Dave] disconnected: Banned While Offline."));
	}

	@Test
	void updateCheckIsLoggedAndShownToOperators() throws Exception {
		// The server is built by hand so that Alice joins before the plug-in loads and Carl after,
		// covering both ways an operator gets the notice.
		server = new Server(folder);
		run("op Alice", "join Alice");
		server.load(BanSystem.class.getProtectionDomain().getCodeSource().getLocation());
		server.getScheduler().awaitAsync();
		run("op Carl", "join Carl");
		assertTrue(printed("[INFO] Ban Systems Version 1.1"));
		assertTrue(printed("[Alice] Ban Systems Version 1.1"));
		assertTrue(printed("[Carl] Ban Systems Version 1.1"));
	}

	@Test
	void updateCheckTellsTheSameVersionAnEmptyOrInvalidAnswerAndNoAnswer() throws Exception {
		// Each row pairs an API answer with the line it should log. A version equal to the
		// plug-in's own reports up to date, an empty one gives FAIL_NOVERSION, and the answer for
		// id 9188 ends in BAD_RESOURCEID.
		String[][] answers = { { "8632=1.0", "[INFO] [Ban Systems]  is up to date." }, { "8632=", "[WARNING] FAIL_NOVERSION" },
				{ "9188=2.1", "[WARNING] BAD_RESOURCEID" } };
		String url = System.getProperty("spigot.update.url");
		try {
			for (String[] answer : answers) {
				// Each answer gets its own HTTP server on a fresh port, and the property points at
				// it before start builds the update check.
				HttpServer other = UpdateApi.start(0, answer[0]);
				System.setProperty("spigot.update.url", "http://localhost:" + other.getAddress().getPort() + "/legacy/update.php");
				start("stop");
				other.stop(0);
				// The expected text doubles as the failure message, so a failure names the row
				// that failed.
				assertTrue(printed(answer[1]), answer[1]);
			}
			// Nothing on this socket answers the HTTP request, so the update check runs into its
			// read timeout and ends in FAIL_SPIGOT.
			try (ServerSocket silent = new ServerSocket(0)) {
				System.setProperty("spigot.update.url", "http://localhost:" + silent.getLocalPort() + "/legacy/update.php");
				server = new Server(folder);
				server.load(BanSystem.class.getProtectionDomain().getCodeSource().getLocation());
				run("op Alice", "join Alice");
				server.getScheduler().awaitAsync();
				assertTrue(printed("[SEVERE] [Ban Systems] Uh Oh, Could Not contact Spigot To Check for the Update!"));
				// Alice joins while the check may still be waiting. This line checks that her
				// login raised no error in the plug-in's login handler.
				assertFalse(printed("Could not pass event PlayerLoginEvent to BanSystem"));
			}
		} finally {
			// The class-wide address is restored so later tests still reach the shared api server.
			System.setProperty("spigot.update.url", url);
		}
	}
}
