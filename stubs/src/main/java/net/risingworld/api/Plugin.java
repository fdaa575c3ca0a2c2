package net.risingworld.api;

import net.risingworld.api.database.Database;
import net.risingworld.api.events.Listener;

/**
 * Stand-in for the game server's plugin base class: only the members the plugin calls. The
 * {@link Server} stand-in sets the folder and the server before it calls {@link #onEnable()}.
 */
public abstract class Plugin
{
	Server server;
	String path;

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract String getPublicName();

	/** The plugin's folder. */
	public String getPath()
	{
		return path;
	}

	public World getWorld()
	{
		return server.world;
	}

	public Server getServer()
	{
		return server;
	}

	/** Opens (and creates, if needed) an SQLite database in the given file. */
	public Database getSQLiteConnection(String file)
	{
		return new Database(file);
	}

	/** The loaded plugin with that name, or null. */
	public Plugin getPluginByName(String name)
	{
		return server.plugins.get(name);
	}

	public void registerEventListener(Listener listener)
	{
		server.listeners.add(listener);
	}

	public void unregisterEventListener(Listener listener)
	{
		server.listeners.remove(listener);
	}
}
