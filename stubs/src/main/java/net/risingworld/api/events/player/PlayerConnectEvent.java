package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

/** Stand-in for the game server's event of a player connecting. */
public class PlayerConnectEvent extends PlayerEvent
{
	public PlayerConnectEvent(Player player)
	{
		super(player);
	}
}
