package com.daltavio.rwgui;

import net.risingworld.api.Plugin;

/** Stand-in for the GUI library's dialogue box: a titled window of layouts. */
public class GuiDialogueBox extends RWGui
{
	public GuiDialogueBox(Plugin plugin, String title, int buttons, RWGuiCallback callback)
	{
		super(title, callback);
	}
}
