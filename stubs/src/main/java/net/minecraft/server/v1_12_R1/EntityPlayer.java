package net.minecraft.server.v1_12_R1;

import org.bukkit.entity.Player;

/** Stand-in for the server's player entity: here it only holds the player's connection. */
public class EntityPlayer {
	public final PlayerConnection playerConnection;

	public EntityPlayer(Player player) {
		playerConnection = new PlayerConnection(player);
	}
}
