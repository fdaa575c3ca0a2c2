package net.risingworld.api;

/** Stand-in for the game server's world: just its name. */
public class World
{
	private final String name;

	public World(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
