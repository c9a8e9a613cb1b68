/*
 * Stores broadcast messages and delivers them to players. addList types raw lines by substring,
 * the add* helpers build JSON chat-component text, and send picks a path from the stored type:
 * plain chat for NORMAL, title packets for TITLE, and a parsed JSON chat packet otherwise.
 * removeExcess strips trailing commas just before parsing.
 */
package net.prilelix.bukkit.broadcast.msg;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_12_R1.IChatBaseComponent;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;
import net.minecraft.server.v1_12_R1.PacketPlayOutTitle;
import net.prilelix.bukkit.broadcast.Main;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class FanceMSG {
	
	/**
	 * Action strings are the event action names written into the JSON; TITLE and NORMAL only mark
	 * types for send.
	 */
	public enum Actions{
		RUN_COMMAND("run_command"),
		SHOW_TEXT("show_text"),
		SHOW_ITEM("show_item"),
		SHOW_ACHIEVEMENT("show_achievement"),
		SUGGEST_COMMAND("suggest_command"),
		OPEN_URL("open_url"),
		TITLE("show_title"),
		NORMAL("Normal");
		
		private final String action;
		
		private Actions(String action){
			this.action = action;
		}
		
		public String getAction(){
			return action;
		}
	}
	
	public enum Format{
		BOLD("bold"),
		UNDERLINED("underlined"),
		ITALIC("italic"),
		STRIKETHROUGH("strikethrough"),
		OBFUSTICATED("obfusticated");
		private final String format;
		
		private Format(String format){
			this.format = format;
		}
		
		public String getFormat(){
			return format;
		}
	}
	
	/**
	 * Public and returned live by getMessages, so outside changes shift the indexes send uses.
	 */
	public final List<Message> messages = new ArrayList<Message>();
	Main pl;
	
	public FanceMSG(Main pl){
		this.pl = pl;
	}
	
	public void addList(List<String> message){
		for(String m : message){
			Actions t = null;
			// Checks run in this order, so a line containing both clickEvent and hoverEvent is
			// typed RUN_COMMAND, and any line matching none is NORMAL.
			if(m.contains("clickEvent")){
				t = Actions.RUN_COMMAND;
			}else if(m.contains("hoverEvent")){
				t = Actions.SHOW_TEXT;
			}else if(m.contains("show_title")){
				t = Actions.TITLE;
			}else{
				t = Actions.NORMAL;
			}
			// The first entry gets id 0 and later ones size+1, so three lines get ids 0, 2 and 3.
			if(messages.size() == 0 ){
				messages.add(new Message(messages.size(), m, t));
			}else{
				messages.add(new Message(messages.size() + 1, m, t));
			}
		}
	}
	
	public void addMSG(Message m){
		messages.add(m);
	}
	
	/**
	 * Appends the key, a true flag and a trailing comma; addFormat("x", BOLD) gives "xbold:true,".
	 */
	public String addFormat(String msg, Format format){
		return msg + format.getFormat()+":"+true+",";
	}
	
	public String addColor(String msg, org.bukkit.ChatColor color){
		return msg + ",\"color\":\""+color.name().toLowerCase()+"\",";
	}
	
	/**
	 * Returns an array of an empty string, msg as plain text, and word carrying the click action;
	 * inputs are inserted verbatim.
	 */
	public String addClickEvent(String msg, String word, Actions action, String value){
		return "[\"\",{\"text\":\""+msg+"\"},{\"text\":\""+word+"\",\"clickEvent\":{\"action\":\""+action.getAction()+"\",\"value\":\""+value+"\"}}]";
	}
	
	public String addHoverEvent(String msg, String word, Actions action, String value){
		return "[{\"text\":\""+msg+"\"},{\"text\":\""+word+"\",\"hoverEvent\":{\"action\":\""+action.getAction()+"\",\"value\":\""+value+"\"}}]";
	}
	
	public String addNormalMSG(String msg){
		return msg;
	}
	
	/**
	 * Lore entries keep their trailing comma and removeExcess is not applied: one lore line "a"
	 * gives {id:N,tag:{display:{Lore:["a",]}}}.
	 */
	public String itemToJSON(ItemStack i){
		String json = "{id:"+i.getTypeId()+",";
		if(i.hasItemMeta()){
			json += "tag:{display:{";
			if(i.getItemMeta().hasDisplayName()){
				json += "Name:"+i.getItemMeta().getDisplayName()+",";
			}
			if(i.getItemMeta().hasLore()){
				String lores = "Lore:[";
				for(String lore : i.getItemMeta().getLore()){
					lores += "\"" + lore+"\",";
				}
				json += lores + "]";
			}
			json += "}}";
		}
		json += "}";
		return json;
	}
	
	/**
	 * ] and } match literally in these regexes, so every ",]" becomes "]" and ",}" becomes "}".
	 */
	private String removeExcess(String message){
		return message.replaceAll(",]", "]").replaceAll(",}", "}");
	}
	
	public List<Message>  getMessages(){
		return messages;
	}
	
	public String[] getMessagesAsArray(){
		String[] array = new String[messages.size()];
		for(int i = 0; i < array.length; i++){
			array[i] = messages.get(i).getMSG();
		}
		return array;
	}
	
	/**
	 * index is a list index, not a Message id; an out-of-range value throws
	 * IndexOutOfBoundsException. Only NORMAL goes out as plain chat; every other type must be
	 * valid component JSON.
	 */
	public void send(Player player, int index){
		Message message = messages.get(index);
		if(message.getType() == Actions.NORMAL){
			player.sendMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&', message.getMSG()));
		}else if (message.getType() == Actions.TITLE){
			String tmsg = message.getMSG();
			// Title and subtitle are separated by "::"
			if(tmsg.contains("::")){
				// Only the first two pieces are used; if nothing follows "::", split drops the
				// empty tail and parts[1] throws ArrayIndexOutOfBoundsException.
				String[] parts = tmsg.split("::");
				String fmsg = org.bukkit.ChatColor.translateAlternateColorCodes('&', parts[0]);
				String fsmsg = org.bukkit.ChatColor.translateAlternateColorCodes('&', parts[1]);
				
				// Colour codes are translated before wrapping into JSON text.
				fmsg = removeExcess("{\"text\":\""+fmsg+"\"}");
				fsmsg = removeExcess("{\"text\":\""+fsmsg+"\"}");
				
				IChatBaseComponent chatTitle = IChatBaseComponent.ChatSerializer.a(fmsg);
				PacketPlayOutTitle title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, chatTitle);
				((CraftPlayer)player).getHandle().playerConnection.sendPacket(title);
				
				IChatBaseComponent chatSubTitle = IChatBaseComponent.ChatSerializer.a(fsmsg);
				PacketPlayOutTitle subtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, chatSubTitle);
		        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(subtitle);
			}else{
				String fmsg = org.bukkit.ChatColor.translateAlternateColorCodes('&', tmsg);
				fmsg = removeExcess("{text:\""+fmsg+"\"}");
				IChatBaseComponent chatTitle = IChatBaseComponent.ChatSerializer.a(fmsg);
				PacketPlayOutTitle title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, chatTitle);
				((CraftPlayer)player).getHandle().playerConnection.sendPacket(title);
			}
		}else{
			// Here the stored text must already be component JSON; removeExcess strips the
			// trailing commas left by addFormat and addColor before parsing.
			String fmsg = org.bukkit.ChatColor.translateAlternateColorCodes('&', message.getMSG());
			fmsg = removeExcess(fmsg);
			IChatBaseComponent chat = IChatBaseComponent.ChatSerializer.a(fmsg);
			((CraftPlayer)player).getHandle().playerConnection.sendPacket(new PacketPlayOutChat(chat));
		}
	}
	
	@Override
	public String toString(){
		// Each later message wraps the accumulated text: for A and B the loop gives {A,extra:[
		// then {{A,extra:[B}, and the final cleanup yields {{A,extra:[B}}; an empty list gives {}.
		String message = "{";
		for(Message msg : messages){
			String m = msg.getMSG();
			if(message.equals("{")){
				message += m+",extra:[";
			}else{
				message = "{"+message+m+"}"+",";
			}
		}
		message = removeExcess(message + "}");
		return message;
	}
}
