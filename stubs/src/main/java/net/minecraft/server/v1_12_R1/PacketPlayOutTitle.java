package net.minecraft.server.v1_12_R1;

/** Stand-in for the server's title packet: shows a component as the title or the subtitle. */
public class PacketPlayOutTitle {
	public enum EnumTitleAction {
		TITLE, SUBTITLE
	}

	private final EnumTitleAction action;
	private final IChatBaseComponent component;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent component) {
		this.action = action;
		this.component = component;
	}

	@Override
	public String toString() {
		return action.name().toLowerCase() + ": " + component;
	}
}
