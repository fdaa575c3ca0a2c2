package net.risingworld.api.objects;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game server's player; text messages to the player are printed. */
public class Player
{
	private final int dbId;
	private final String name;
	private final Inventory inventory = new Inventory();
	private final Map<String, Object> attributes = new HashMap<>();

	public Player(int dbId, String name)
	{
		this.dbId = dbId;
		this.name = name;
	}

	public int getDbID()
	{
		return dbId;
	}

	public String getName()
	{
		return name;
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	public void sendTextMessage(String text)
	{
		System.out.println("[message to " + name + "] " + text);
	}

	public Object getAttribute(String key)
	{
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value)
	{
		attributes.put(key, value);
	}

	/** There is no mouse cursor on the console. */
	public void setMouseCursorVisible(boolean visible)
	{
	}
}
