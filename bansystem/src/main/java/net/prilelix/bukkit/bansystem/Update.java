package net.prilelix.bukkit.bansystem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks Spigot's update API for the newest version of a resource and compares it with the plugin's
 * own version. The system property spigot.update.url replaces the API's address.
 */
public class Update {
	public enum UpdateResult {
		NO_UPDATE, DISABLED, FAIL_SPIGOT, FAIL_NOVERSION, BAD_RESOURCEID, UPDATE_AVAILABLE
	}

	private UpdateResult result = UpdateResult.DISABLED;
	private String version;

	public Update(JavaPlugin plugin, int resourceId, boolean disabled) {
		if (disabled) {
			return;
		}
		try {
			URLConnection connection = new URL(System.getProperty("spigot.update.url",
					"https://api.spigotmc.org/legacy/update.php") + "?resource=" + resourceId).openConnection();
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(2000);
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String answer = in.readLine();
			in.close();
			version = answer == null ? "" : answer.trim();
		} catch (Exception e) {
			result = UpdateResult.FAIL_SPIGOT;
			return;
		}
		if (version.isEmpty()) {
			result = UpdateResult.FAIL_NOVERSION;
		} else if (!version.matches("\\d[\\w.-]*")) {
			result = UpdateResult.BAD_RESOURCEID;
		} else if (version.equals(plugin.getDescription().getVersion())) {
			result = UpdateResult.NO_UPDATE;
		} else {
			result = UpdateResult.UPDATE_AVAILABLE;
		}
	}

	public UpdateResult getResult() {
		return result;
	}

	/** The version the API gave. */
	public String getVersion() {
		return version;
	}
}
