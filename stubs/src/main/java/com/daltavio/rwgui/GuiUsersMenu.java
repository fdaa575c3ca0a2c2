package com.daltavio.rwgui;

import net.risingworld.api.Plugin;
import net.risingworld.api.objects.Player;

/**
 * Stand-in for the GUI library's player picker: a menu of every player the server knows, online or
 * not, with their DB id as the id and their name as the data.
 */
public class GuiUsersMenu extends GuiMenu
{
	public GuiUsersMenu(Plugin plugin, String title, RWGuiCallback callback, int flags)
	{
		super(plugin, title, callback);
		for (Player player : plugin.getServer().getKnownPlayers())
			addItem(player.getName(), player.getDbID(), player.getName());
	}
}
