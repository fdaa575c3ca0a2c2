package net.risingworld.api;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.daltavio.rwgui.RWGui;
import com.vms.Bank;

import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.objects.Inventory;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

/**
 * Stand-in for the game server's console. Arguments: the plugin folder, the plugin's class name
 * and the world name. It loads the bank stand-in (as "com.vms.Bank") and the plugin, enables them,
 * then runs the commands read from standard input, one a line, until "quit" or the end of input.
 */
public class Console
{
	private static final String BANK_NAME = "com.vms.Bank";

	private final Server server;
	private final Bank bank;

	public Console(String folder, String pluginClass, String world) throws ReflectiveOperationException
	{
		server = new Server(world);
		bank = (Bank)server.load(Bank.class.getName(), BANK_NAME, folder);
		server.load(pluginClass, pluginClass, folder);
		for (Plugin plugin : server.getPlugins())
			plugin.onEnable();
	}

	public static void main(String[] args) throws Exception
	{
		Console console = new Console(args[0], args[1], args[2]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit"))
		{
			System.out.println("> " + line);
			try
			{
				console.exec(line);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace(System.out);
			}
		}
		console.quit();
	}

	public Server getServer()
	{
		return server;
	}

	/** Disables every plugin. */
	public void quit()
	{
		for (Plugin plugin : server.getPlugins())
			plugin.onDisable();
	}

	/** Runs one command line. */
	public void exec(String line)
	{
		String[] w = line.trim().split("\\s+", 4);
		if (w.length > 1 && w[1].startsWith("/"))
		{
			String command = line.trim().substring(w[0].length()).trim();
			server.fire(new PlayerCommandEvent(player(w[0]), command));
			return;
		}
		switch (w[0])
		{
			case "join":
				server.join(w[1]);
				break;
			case "leave":
				server.leave(w[1]);
				break;
			case "give":
			{
				String[] g = line.trim().split("\\s+", 8);
				player(g[1]).getInventory().setItem(Integer.parseInt(g[3]), Inventory.SlotType.valueOf(g[2]),
					new Item(Short.parseShort(g[4]), Integer.parseInt(g[5]), Integer.parseInt(g[6]), g[7]));
				break;
			}
			case "money":
				bank.setBalance(player(w[1]).getDbID(), Double.parseDouble(w[2]));
				break;
			case "click":
			case "type":
			{
				Player player = player(w[1]);
				List<RWGui> screen = RWGui.getScreen(player);
				if (screen.isEmpty() || !screen.get(screen.size() - 1).click(player, Integer.parseInt(w[2]),
					w[0].equals("type") ? (w.length > 3 ? w[3] : "") : null))
					System.out.println("nothing to " + w[0] + " with id " + w[2]);
				break;
			}
			case "close":
			{
				Player player = player(w[1]);
				List<RWGui> screen = RWGui.getScreen(player);
				if (!screen.isEmpty())
					screen.get(screen.size() - 1).closedBy(player);
				break;
			}
			case "show":
				show(player(w[1]));
				break;
			default:
				System.out.println("unknown command: " + line);
		}
	}

	private Player player(String name)
	{
		Player player = server.getPlayer(name);
		if (player == null)
			throw new IllegalArgumentException("no player named " + name);
		return player;
	}

	private void show(Player player)
	{
		for (RWGui gui : RWGui.getScreen(player))
		{
			System.out.println("== " + gui.getTitle() + " ==");
			for (Map.Entry<GuiElement, Integer> entry : gui.getElements().entrySet())
			{
				GuiElement element = entry.getKey();
				if (!element.isVisible())
					continue;
				Integer id = entry.getValue();
				System.out.println("  " + (id == null ? "" : "#" + id + (element.isClickable() ? " " : " (off) "))
					+ element);
			}
		}
		System.out.println(player.getName() + "'s inventory:" + player.getInventory());
		System.out.printf("%s's balance: %.2f %s%n", player.getName(), bank.getBalance(player.getDbID()),
			bank.getCurrencySymbol());
	}
}
