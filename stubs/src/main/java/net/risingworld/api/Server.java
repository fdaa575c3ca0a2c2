package net.risingworld.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.objects.Player;

/**
 * Stand-in for the game server: its world, the players it knows (online or not), the loaded
 * plugins and their event listeners. It is driven by the {@link Console}.
 */
public class Server
{
	final World world;
	final Map<String, Plugin> plugins = new LinkedHashMap<>();
	final List<Listener> listeners = new ArrayList<>();
	private final Map<String, Player> known = new LinkedHashMap<>();
	private final List<Player> online = new ArrayList<>();

	public Server(String worldName)
	{
		world = new World(worldName);
	}

	/** The players online now. */
	public Collection<Player> getAllPlayers()
	{
		return new ArrayList<>(online);
	}

	/** Every player the server knows, online or not, in the order they first joined. */
	public Collection<Player> getKnownPlayers()
	{
		return new ArrayList<>(known.values());
	}

	/** The known player with that name, or null. */
	public Player getPlayer(String name)
	{
		return known.get(name);
	}

	/** Loads a plugin by its class name, as a server does, and keeps it under the given name. */
	public Plugin load(String className, String name, String path) throws ReflectiveOperationException
	{
		Plugin plugin = (Plugin)Class.forName(className).getDeclaredConstructor().newInstance();
		plugin.server = this;
		plugin.path = path;
		plugins.put(name, plugin);
		return plugin;
	}

	public Collection<Plugin> getPlugins()
	{
		return plugins.values();
	}

	/** A player connects; a new name gets the next DB id, from 1 up. */
	public void join(String name)
	{
		Player player = known.computeIfAbsent(name, n -> new Player(known.size() + 1, n));
		if (!online.contains(player))
		{
			online.add(player);
			fire(new PlayerConnectEvent(player));
		}
	}

	public void leave(String name)
	{
		online.remove(known.get(name));
	}

	/** Calls each listener's event methods whose parameter is the event's class. */
	public void fire(Object event)
	{
		for (Listener listener : new ArrayList<>(listeners))
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1
					&& method.getParameterTypes()[0] == event.getClass())
				{
					try
					{
						method.invoke(listener, event);
					}
					catch (InvocationTargetException e)
					{
						throw new RuntimeException(e.getCause());
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
	}
}
