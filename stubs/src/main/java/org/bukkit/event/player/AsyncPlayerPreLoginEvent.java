package org.bukkit.event.player;

/** Stand-in for Bukkit's AsyncPlayerPreLoginEvent: the first check of a client, known only by name. */
public class AsyncPlayerPreLoginEvent {
	public enum Result {
		ALLOWED, KICK_BANNED
	}

	private final String name;
	private Result result = Result.ALLOWED;
	private String kickMessage;

	public AsyncPlayerPreLoginEvent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Result getLoginResult() {
		return result;
	}

	public String getKickMessage() {
		return kickMessage;
	}

	public void disallow(Result result, String message) {
		this.result = result;
		this.kickMessage = message;
	}
}
