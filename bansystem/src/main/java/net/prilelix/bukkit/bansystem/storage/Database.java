package net.prilelix.bukkit.bansystem.storage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.prilelix.bukkit.bansystem.BanSystem;

/**
 * Base of the plugin's storage: the plugin and one JDBC connection, which the subclass opens. Each
 * query opens it again when it was closed.
 */
public abstract class Database {
	protected Connection connection;
	protected BanSystem plugin;

	protected Database(BanSystem plugin) {
		this.plugin = plugin;
	}

	public abstract Connection openConnection() throws Exception;

	public boolean checkConnection() throws SQLException {
		return connection != null && !connection.isClosed();
	}

	public void closeConnection() throws SQLException {
		if (connection != null) {
			connection.close();
		}
	}

	public ResultSet querySQL(String query) throws Exception {
		if (!checkConnection()) {
			openConnection();
		}
		return connection.createStatement().executeQuery(query);
	}

	public boolean exicuteSQL(String query) throws Exception {
		if (!checkConnection()) {
			openConnection();
		}
		try (Statement statement = connection.createStatement()) {
			return statement.execute(query);
		}
	}
}
