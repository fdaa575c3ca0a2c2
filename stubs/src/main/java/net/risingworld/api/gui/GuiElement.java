package net.risingworld.api.gui;

/** Stand-in for the game server's GUI element: what it shows is printed, not drawn. */
public class GuiElement
{
	private boolean visible = true;
	private boolean clickable = false;

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setClickable(boolean clickable)
	{
		this.clickable = clickable;
	}

	public boolean isClickable()
	{
		return clickable;
	}

	/** The background colour (RGBA); colours are not printed. */
	public void setColor(int color)
	{
	}
}
