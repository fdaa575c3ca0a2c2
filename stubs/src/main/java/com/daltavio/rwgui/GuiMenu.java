package com.daltavio.rwgui;

import net.risingworld.api.Plugin;
import net.risingworld.api.gui.GuiLabel;

/** Stand-in for the GUI library's menu: a list of entries, each with an id and data. */
public class GuiMenu extends RWGui
{
	public GuiMenu(Plugin plugin, String title, RWGuiCallback callback)
	{
		super(title, callback);
	}

	public void addItem(String text, int id, Object itemData)
	{
		addChild(new GuiLabel(text, 0f, 0f, false), id);
		data.put(id, itemData);
	}
}
