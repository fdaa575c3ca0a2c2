package net.risingworld.api.objects;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for the game server's player inventory: 5 quickslots and a small main inventory. */
public class Inventory
{
	public enum SlotType
	{
		Quickslot(5), Inventory(4);

		final int size;

		SlotType(int size)
		{
			this.size = size;
		}
	}

	private final Map<SlotType, Item[]> slots = new EnumMap<>(SlotType.class);

	public Inventory()
	{
		for (SlotType type : SlotType.values())
			slots.put(type, new Item[type.size]);
	}

	/** The item in that slot, or null when it is empty or out of range. */
	public Item getItem(int slot, SlotType type)
	{
		Item[] items = slots.get(type);
		return (slot >= 0 && slot < items.length) ? items[slot] : null;
	}

	/** Puts an item into a slot, replacing what was there. */
	public void setItem(int slot, SlotType type, Item item)
	{
		slots.get(type)[slot] = item;
	}

	/** Takes that many items off the slot's stack; the slot is emptied when none are left. */
	public void removeItem(int slot, SlotType type, int amount)
	{
		Item item = getItem(slot, type);
		if (item == null)
			return;
		item.stacksize -= amount;
		if (item.stacksize <= 0)
			slots.get(type)[slot] = null;
	}

	/** Puts a new stack into the first free main inventory slot; null when there is none. */
	public Item insertNewItem(short typeID, int variation, int amount)
	{
		Item[] items = slots.get(SlotType.Inventory);
		for (int i = 0; i < items.length; ++i)
			if (items[i] == null)
				return items[i] = new Item(typeID, variation, amount, null);
		return null;
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (SlotType type : SlotType.values())
			for (int i = 0; i < type.size; ++i)
				if (slots.get(type)[i] != null)
					text.append("\n  ").append(type).append(' ').append(i).append(": ").append(slots.get(type)[i]);
		return text.length() > 0 ? text.toString() : " empty";
	}
}
