/*
 * Holds MySQL connection settings and runs the plugin's ban and kick queries over the JDBC
 * connection kept by Database. Most methods check the connection first and call openConnection,
 * which reuses the current connection while checkConnection passes and otherwise builds a new one
 * from the stored settings. The lookups by player name return a row id, or 0 when there is no row,
 * and print rather than throw exceptions.
 */
package net.prilelix.bukkit.bansystem.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.prilelix.bukkit.bansystem.BanSystem;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class MySQL extends Database {
	private final String user;
	private final String database;
	private final String password;
	private final String port;
	private final String hostname;

	public MySQL(BanSystem plugin, String hostname, String port,
			String database, String username, String password) {
		super(plugin);
		this.hostname = hostname;
		this.port = port;
		this.database = database;
		this.user = username;
		this.password = password;
	}

	@Override
	public Connection openConnection() throws Exception {
		if (checkConnection()) {
			return connection;
		}
		Class.forName("com.mysql.jdbc.Driver");
		connection = DriverManager.getConnection("jdbc:mysql://" + hostname
				+ ":" + port + "/" + database, user, password);
		return connection;
	}

	public int checkForBanPlayer(OfflinePlayer p) {
		try {
			if (!checkConnection()) {
				openConnection();
			}
			int id = 0;
			PreparedStatement statement = connection
					.prepareStatement("SELECT * FROM `banned` WHERE `player` = ?");
			statement.setString(1, p.getName());
			ResultSet result = statement.executeQuery();
			// Only the first matching row is read, so duplicate names yield the first id the query
			// returns.
			if (result.next()) {
				id = result.getInt("id");
				statement.close();
				return id;
			}
			statement.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached both when no row matched and after an exception, so callers cannot tell the two
		// apart.
		return 0;
	}

	/**
	 * Returns the id of the player's entry in the kicked table.
	 * 
	 * @param p
	 *            The Player
	 * @return The Players Id, or 0 if there is none
	 */
	public int checkForKickedPlayer(Player p) {
		try {
			if (!checkConnection()) {
				openConnection();
			}
			PreparedStatement statement = connection
					.prepareStatement("SELECT `id` FROM `kicked` WHERE `player` = ?");
			statement.setString(1, p.getName());
			ResultSet result = statement.executeQuery();
			if (result.next()) {
				return result.getInt("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Executes the given update statement and returns the affected row count.
	 */
	public int updateSQL(String query) throws Exception {
		// Unlike the lookups, exceptions here, including a failed connect, propagate to the
		// caller.
		if (!checkConnection()) {
			openConnection();
		}
		Statement statement = connection.createStatement();
		return statement.executeUpdate(query);
	}

	public String checkBanStatis(final Player p) {

		try {
			// The in-memory Banned map gates the query: a name absent from it returns "false"
			// without touching the database.
			if (!plugin.Banned.containsKey(p.getName())) {
				return "false";
			}
			// Unlike the other lookups this does not open the connection itself, so it relies on
			// an earlier call having done so.
			PreparedStatement stmt = connection
					.prepareStatement("SELECT `banned`, `reason` FROM `banned` WHERE `player` = ?");
			stmt.setString(1, p.getName());
			ResultSet result = stmt.executeQuery();
			if (!result.next()) {
				return "false";
			}
			int banned = result.getInt("banned");
			// Only a banned value of 1 yields the reason; any other value falls through to the
			// "false" string below.
			if (banned == 1) {
				return result.getString("reason");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "false";
	}

}
