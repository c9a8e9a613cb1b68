package net.minecraft.server.v1_12_R1;

/** Stand-in for the server's chat packet: shows a chat component in the chat. */
public class PacketPlayOutChat {
	private final IChatBaseComponent component;

	public PacketPlayOutChat(IChatBaseComponent component) {
		this.component = component;
	}

	@Override
	public String toString() {
		return component.toString();
	}
}
