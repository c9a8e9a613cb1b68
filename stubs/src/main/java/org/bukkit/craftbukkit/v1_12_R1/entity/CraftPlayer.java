package org.bukkit.craftbukkit.v1_12_R1.entity;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for CraftBukkit's CraftPlayer: the stand-in server's player. What they are sent is
 * printed as "[NAME] text"; players of the same name are equal.
 */
public class CraftPlayer implements Player {
	private final String name;
	private final EntityPlayer handle = new EntityPlayer(this);
	private Inventory open;

	public CraftPlayer(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public boolean isOnline() {
		return getPlayer() != null;
	}

	@Override
	public Player getPlayer() {
		return Bukkit.getPlayer(name);
	}

	@Override
	public boolean isOp() {
		return Bukkit.getServer().isOp(name);
	}

	@Override
	public boolean hasPermission(String permission) {
		return isOp();
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	@Override
	public void kickPlayer(String reason) {
		sendMessage("kicked: " + reason);
		Bukkit.getServer().quit(this);
	}

	/** The inventory open on this player's screen, or null. */
	public Inventory getOpenInventory() {
		return open;
	}

	@Override
	public void openInventory(Inventory inventory) {
		open = inventory;
	}

	@Override
	public void closeInventory() {
		open = null;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Player && name.equals(((Player) other).getName());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
