package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

/** Stand-in for the game server's event of a player typing a chat command. */
public class PlayerCommandEvent extends PlayerEvent
{
	private final String command;

	public PlayerCommandEvent(Player player, String command)
	{
		super(player);
		this.command = command;
	}

	public String getCommand()
	{
		return command;
	}
}
