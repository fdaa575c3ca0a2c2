package net.risingworld.api.gui;

/** Stand-in for the game server's text label. */
public class GuiLabel extends GuiElement
{
	private String text;

	public GuiLabel(String text, float x, float y, boolean relative)
	{
		this.text = text;
	}

	public GuiLabel(float x, float y, boolean relative)
	{
		this("", x, y, relative);
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/** Colours are not printed. */
	public void setFontColor(int fontColor)
	{
	}

	@Override
	public String toString()
	{
		return '"' + text + '"';
	}
}
