package com.daltavio.rwgui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;

/**
 * Stand-in for the GUI library: the base of every GUI (a titled layout with a callback) and the
 * GUIs on each player's screen, top one last.
 */
public class RWGui extends GuiLayout
{
	/** Called with the id of the element clicked, or -1 when the GUI is closed. */
	public interface RWGuiCallback
	{
		void onCall(Player player, int id, Object data);
	}

	private static final Map<Player, List<RWGui>> screens = new HashMap<>();

	private final String title;
	private RWGuiCallback callback;
	/** The data handed to the callback with each id. */
	protected final Map<Integer, Object> data = new HashMap<>();

	protected RWGui(String title, RWGuiCallback callback)
	{
		this.title = title;
		this.callback = callback;
	}

	public static void setImage(GuiImage image, int icon)
	{
		image.setIcon(icon);
	}

	/** The GUIs on the player's screen, top one last. */
	public static List<RWGui> getScreen(Player player)
	{
		return screens.computeIfAbsent(player, p -> new ArrayList<>());
	}

	public String getTitle()
	{
		return title;
	}

	public void setCallback(RWGuiCallback callback)
	{
		this.callback = callback;
	}

	/** Puts the GUI on top of the player's screen. */
	public void show(Player player)
	{
		getScreen(player).remove(this);
		getScreen(player).add(this);
	}

	public void close(Player player)
	{
		getScreen(player).remove(this);
	}

	/** Takes the GUI off every screen. */
	public void free()
	{
		for (List<RWGui> screen : screens.values())
			screen.remove(this);
	}

	/** Places the elements again after a change; the console prints them as they are. */
	public void layout()
	{
	}

	/** The player closes the GUI: it leaves the screen and the callback gets -1. */
	public void closedBy(Player player)
	{
		close(player);
		if (callback != null)
			callback.onCall(player, -1, null);
	}

	/**
	 * The player clicks the visible, clickable element with that id; into a text field, the text
	 * is typed first and handed to the callback. Returns whether there was such an element.
	 */
	public boolean click(Player player, int id, String text)
	{
		for (Map.Entry<GuiElement, Integer> entry : getElements().entrySet())
		{
			GuiElement element = entry.getKey();
			if (entry.getValue() == null || entry.getValue() != id || !element.isVisible()
				|| !element.isClickable() || ((element instanceof GuiTextField) != (text != null)))
				continue;
			if (text != null)
				((GuiTextField)element).setText(text);
			if (callback != null)
				callback.onCall(player, id, (text != null) ? text : data.get(id));
			return true;
		}
		return false;
	}
}
