package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

/** Stand-in for the game server's base of the events a player causes. */
public abstract class PlayerEvent
{
	private final Player player;

	protected PlayerEvent(Player player)
	{
		this.player = player;
	}

	public Player getPlayer()
	{
		return player;
	}
}
