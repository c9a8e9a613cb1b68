package org.bukkit.command;

/**
 * Stand-in for Bukkit's PluginCommand: a command from plugin.yml with its usage, run by the
 * executor that the plug-in sets.
 */
public class Command {
	private final String name;
	private final String usage;
	private CommandExecutor executor;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage == null ? "/<command>" : usage;
	}

	public String getName() {
		return name;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the command; sends the usage when the executor returns false, and a notice when it throws. */
	public void execute(CommandSender sender, String label, String[] args) {
		try {
			if (executor == null || !executor.onCommand(sender, this, label, args)) {
				sender.sendMessage(usage.replace("<command>", label));
			}
		} catch (Throwable e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}
}
