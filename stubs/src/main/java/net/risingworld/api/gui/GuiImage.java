package net.risingworld.api.gui;

/** Stand-in for the game server's image; it shows an icon by number. */
public class GuiImage extends GuiElement
{
	private int icon = -1;

	public GuiImage(float x, float y, boolean relative, float width, float height, boolean relativeSize)
	{
	}

	public void setIcon(int icon)
	{
		this.icon = icon;
	}

	@Override
	public String toString()
	{
		return "<icon " + icon + ">";
	}
}
