package net.risingworld.api.objects;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game server's inventory item: a stack of one type and variation. */
public class Item
{
	/** The names seen so far by type, for items the server makes itself. */
	private static final Map<Integer, String> names = new HashMap<>();

	private final short typeID;
	private final int variation;
	int stacksize;
	private final String name;

	public Item(short typeID, int variation, int stacksize, String name)
	{
		this.typeID = typeID;
		this.variation = variation;
		this.stacksize = stacksize;
		this.name = (name != null) ? name : names.getOrDefault((int)typeID, "item " + typeID);
		names.putIfAbsent((int)typeID, this.name);
	}

	public short getTypeID()
	{
		return typeID;
	}

	public int getVariation()
	{
		return variation;
	}

	public int getStacksize()
	{
		return stacksize;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return stacksize + " x " + name + " (type " + typeID + ", variation " + variation + ")";
	}
}
