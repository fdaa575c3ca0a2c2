package com.daltavio.rwgui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.risingworld.api.gui.GuiElement;

/**
 * Stand-in for the GUI library's layout: an ordered list of elements and nested layouts. An
 * element added with an id becomes clickable. Borders, margins and padding are not drawn.
 */
public class GuiLayout
{
	private final List<Object> children = new ArrayList<>();
	private final Map<GuiElement, Integer> ids = new HashMap<>();

	public void addChild(GuiElement element)
	{
		addChild(element, null);
	}

	public void addChild(GuiElement element, Integer id)
	{
		children.add(element);
		if (id != null)
		{
			ids.put(element, id);
			element.setClickable(true);
		}
	}

	public GuiLayout addNewLayoutChild(int type, int flags)
	{
		GuiLayout layout = new GuiLayout();
		children.add(layout);
		return layout;
	}

	public GuiTableLayout addNewTableLayoutChild(int cols, int rows, int flags)
	{
		GuiTableLayout layout = new GuiTableLayout();
		children.add(layout);
		return layout;
	}

	public void setBorderColor(int color)
	{
	}

	public void setBorderThickness(int thickness, boolean relative)
	{
	}

	public void setMargin(int margin)
	{
	}

	public void setPadding(int padding)
	{
	}

	/** All elements in display order, each with its id (null when it has none). */
	public Map<GuiElement, Integer> getElements()
	{
		Map<GuiElement, Integer> elements = new LinkedHashMap<>();
		for (Object child : children)
			if (child instanceof GuiLayout)
				elements.putAll(((GuiLayout)child).getElements());
			else
				elements.put((GuiElement)child, ids.get(child));
		return elements;
	}
}
