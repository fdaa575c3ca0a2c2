package net.risingworld.api.events;

/** Stand-in for the game server's marker of classes that hold event methods. */
public interface Listener
{
}
