package net.risingworld.api.gui;

/** Stand-in for the game server's text field, into which a player types. */
public class GuiTextField extends GuiElement
{
	private String text = "";

	public GuiTextField(float x, float y, boolean relative, float width, float height, boolean relativeSize)
	{
	}

	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		return "[" + text + "]";
	}
}
