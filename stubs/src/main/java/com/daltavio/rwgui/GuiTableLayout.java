package com.daltavio.rwgui;

/** Stand-in for the GUI library's table layout; its children are listed in order, row by row. */
public class GuiTableLayout extends GuiLayout
{
	public void setColFlag(int col, int flag)
	{
	}
}
