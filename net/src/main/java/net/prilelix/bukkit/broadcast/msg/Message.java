/*
 * Holds one broadcast entry: text, the Actions type send dispatches on, and a numeric id that id()
 * returns as a string.
 */
package net.prilelix.bukkit.broadcast.msg;

public class Message {
	
	String msg;
	FanceMSG.Actions type;

    int id;

    public String id(){
        return id+"";
    }
	
	public Message(int id, String msg, FanceMSG.Actions type){
		this.msg = msg;
		this.type = type;
        this.id = id;
	}
	
	public String getMSG(){
		return msg;
	}
	
	public FanceMSG.Actions getType(){
		return type;
	}

}
