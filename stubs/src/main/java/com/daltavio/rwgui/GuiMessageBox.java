package com.daltavio.rwgui;

import net.risingworld.api.Plugin;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.objects.Player;

/** Stand-in for the GUI library's message box: lines of text, shown as soon as it is made. */
public class GuiMessageBox extends RWGui
{
	public GuiMessageBox(Plugin plugin, Player player, String title, String[] texts, int buttons)
	{
		super(title, null);
		for (String text : texts)
			addChild(new GuiLabel(text, 0f, 0f, false));
		show(player);
	}
}
