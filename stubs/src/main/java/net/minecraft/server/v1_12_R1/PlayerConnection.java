package net.minecraft.server.v1_12_R1;

import org.bukkit.entity.Player;

/** Stand-in for the server's connection to a player: a packet sent is shown to the player as its text. */
public class PlayerConnection {
	private final Player player;

	public PlayerConnection(Player player) {
		this.player = player;
	}

	public void sendPacket(Object packet) {
		player.sendMessage(packet.toString());
	}
}
