package net.minecraft.server.v1_12_R1;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the server's chat component: the text a player sees, followed by what hovering or
 * clicking it gives, as "text [hover: info]" or "text [click: run_command /cmd]".
 */
public class IChatBaseComponent {
	private final String shown;

	private IChatBaseComponent(String shown) {
		this.shown = shown;
	}

	@Override
	public String toString() {
		return shown;
	}

	public static class ChatSerializer {
		/** Parses the JSON leniently, as the server does; malformed JSON throws. */
		public static IChatBaseComponent a(String json) {
			StringBuilder text = new StringBuilder();
			StringBuilder events = new StringBuilder();
			read(JsonParser.parseString(json), text, events);
			return new IChatBaseComponent(text.append(events).toString());
		}

		private static void read(JsonElement element, StringBuilder text, StringBuilder events) {
			if (element.isJsonArray()) {
				for (JsonElement part : element.getAsJsonArray()) {
					read(part, text, events);
				}
			} else if (element.isJsonObject()) {
				JsonObject part = element.getAsJsonObject();
				if (part.has("text")) {
					text.append(part.get("text").getAsString());
				}
				if (part.has("hoverEvent")) {
					StringBuilder hover = new StringBuilder();
					read(part.getAsJsonObject("hoverEvent").get("value"), hover, hover);
					events.append(" [hover: ").append(hover).append(']');
				}
				if (part.has("clickEvent")) {
					JsonObject click = part.getAsJsonObject("clickEvent");
					events.append(" [click: ").append(click.get("action").getAsString()).append(' ')
							.append(click.get("value").getAsString()).append(']');
				}
				if (part.has("extra")) {
					read(part.get("extra"), text, events);
				}
			} else {
				text.append(element.getAsString());
			}
		}
	}
}
