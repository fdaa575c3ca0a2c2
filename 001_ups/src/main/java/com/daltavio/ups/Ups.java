package com.daltavio.ups;

import com.daltavio.bankintf.BankIntf;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.Properties;

import net.risingworld.api.Plugin;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.objects.Inventory;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

/**
 * <h1>UPS</h1>
 * Plugin to send items from one player to another.
 *
 */
@SuppressWarnings("deprecation")
public class Ups extends Plugin implements Listener
{
	protected static final String localeLanguageDef = "en";

	protected static String commandPrefix = "/ups";
	protected static String bankPluginName = "com.vms.Bank";
	protected static double costPerItem = 2.0;
	protected static double costPer4Items  = 6.5;
	protected static double costPer16Items = 20.0;
	protected static double costPer64Items = 64.0;
	protected static Locale locale;

	/** String signalling the version of the plugin */
	public  static final String VERSION = "0.2.1";

	/** The public name of the plugin in the chat pane, gui titles and similar cases */
	public  static final String PUBLIC_NAME = "UPS";

	/** Error code for successful operation */
	public static final int ERR_SUCCESS = 0;

	/** Error code for wrong or missing arguments */
	public static final int ERR_INVALID_ARG = -1;

	/** Error code when an unexpected error occurs */
	public static final int ERR_DB = -2;

	/** Parcel can't be delivered because the player is not the intended recipient */
	public static final int ERR_WRONG_RECIPIENT = -3;

	/** Can't deliver the parcel */
	public static final int ERR_CANT_DELIVER = -4;

	/** Can't afford the payment on delivery for the parcel */
	public static final int ERR_NOT_ENOUGH_MONEY = -5;

	protected static Ups plugin;

	protected static BankIntf bankPlugin;
	protected static String currencySymbol;


	/**
	 * Initialize the plugin to its runtime state.
	 */
	public void onEnable()
	{
		// This must be set first, because other classes such as ShipGui reach the plugin through
		// Ups.plugin.
		plugin = this;
		initSettings();
		// Settings are loaded first because the locale passed here comes from them.
		Msgs.init(getPath(), locale);

		Db.init();

		// Initialize the Bank plugin interface, if there is a Bank installed
		Plugin tempBankPlugin;
		// The Bank interface is used only when a plugin with the configured name is loaded.
		// Otherwise bankPlugin and currencySymbol are left unset.
		if ((tempBankPlugin = getPluginByName(bankPluginName)) != null && tempBankPlugin instanceof BankIntf)
		{
			bankPlugin = (BankIntf)tempBankPlugin;
			currencySymbol = bankPlugin.getCurrencySymbol();
		}

		registerEventListener(this);

		System.out.println(PUBLIC_NAME + " " + VERSION + " enabled successfully!");
	}


	/**
	 * Shut down the plugin for a garbage cleansing, server stop, plugin reload, and disabling.
	 */
	public void onDisable()
	{
		unregisterEventListener(this);
		Db.deinit();
		System.out.println(PUBLIC_NAME + " " + VERSION + " disabled successfully!");
	}


	/**
	 * Check and process player commands
	 *
	 * @param event
	 *            the player command event
	 */
	@EventMethod
	public void onPlayerCommand(PlayerCommandEvent event)
	{
		// Only the first word is compared, so any arguments after the prefix are ignored and the
		// main menu opens.
		String [] cmd = event.getCommand().split(" ");
		Player player = event.getPlayer();
		if (cmd[0].equals(commandPrefix))
		{
			mainGui(player);
		}
	}


	/**
	 * Return the public name of the plugin, used in all customer-visible texts (like gui titles, chat, etc.)
	 * @return the public name of the plugin
	 */
	public String getPublicName()
	{
		return PUBLIC_NAME;
	}


	public void mainGui(Player player)
	{
		MainMenu guiMenu = new MainMenu(player);
		guiMenu.show(player);
	}


	/**
	 * Send a parcel as a gift.
	 *
	 * @param sender the player who sends the item
	 * @param slotType the type of inventory slot in which the item to send is located
	 * @param slotIdx the index of inventory slot in which the item to send is located
	 * @param quantity the quantity to send, if less than the quantity in the stack
	 * @param toName the name of the recipient
	 * @param toId the player DB ID of the recipient
	 * @param cost the postal cost
	 * @param cashOnDel Cash on delivery
	 * @return an error code if the item can't be sent, otherwise the parcel DB ID
	 */
	public int send(Player sender, Inventory.SlotType slotType, int slotIdx, int quantity, String toName, int toId, double cost, double cashOnDel)
	{
		Inventory inventory = sender.getInventory();
		Item item = inventory.getItem(slotIdx, slotType);
		if (item == null)
			return ERR_INVALID_ARG;

		// A quantity larger than the stack is clamped: asking for 10 from a stack of 6 sends 6.
		if (item.getStacksize() < quantity)
			quantity = item.getStacksize();

		int parcelId = Db.send(sender, item.getTypeID(), item.getVariation(), quantity, toName, toId, cost, cashOnDel);
		// Db.send returns a positive parcel id on success, and any other value is passed back to
		// the caller unchanged. Items are removed only after the parcel is recorded, so a failed
		// write leaves the inventory untouched.
		if (parcelId > 0) // Sending succeeded
		{
			inventory.removeItem(slotIdx, slotType, quantity);
			// Inform the recipient, if they are online, that they have a parcel to collect
			Collection<Player> players = getServer().getAllPlayers();
			if (players != null)
			{
				// Only the first online player with a matching DB ID is notified. An offline
				// recipient gets no message here.
				for (Player p : players)
					if(p.getDbID() == toId)
					{
						p.sendTextMessage(Msgs.msg[29]);
						break;
					}
			}
		}
		return parcelId;
	}


	/**
	 * Deliver a parcel to its recipient.
	 *
	 * @param receiver the player who receives the parcel
	 * @param parcelId the parcel DB ID
	 * @return {@link #ERR_SUCCESS} if the parcel delivery succeeded, or one of the other error codes if not
	 */
	public int deliver(Player receiver, int parcelId)
	{
		// The Db result is returned as is: ERR_SUCCESS or one of the negative error codes.
		return Db.deliver(receiver, parcelId);
	}


	/** Data about a single package, either sent or received */
	public static class Parcel
	{
		/**
		 * An id of 0 means the parcel has no DB id yet. The first constructor leaves it at 0.
		 */
		public int id = 0;
		public int fromDbId;
		public String fromName;
		public int toDbId;
		public String toName;
		public int itemId;
		public int itemVar;
		public int itemQty;
		public double cashOnDel;
		public long sentOn;
		public long recdOn;

		public Parcel(int fromDbId, String fromName, int toDbId, String toName, int itemId, int itemVar, int itemQty, double cashOnDel, long sentOn, long recdOn)
		{
			this.fromDbId = fromDbId;
			this.fromName = fromName;
			this.toDbId = toDbId;
			this.toName = toName;
			this.itemId = itemId;
			this.itemVar = itemVar;
			this.itemQty = itemQty;
			this.cashOnDel = cashOnDel;
			this.sentOn = sentOn;
			this.recdOn = recdOn;
		}

		public Parcel(int id, int fromDbId, String fromName, int toDbId, String toName, int itemId, int itemVar, int itemQty, double cashOnDel, long sentOn, long recdOn)
		{
			this(fromDbId, fromName, toDbId, toName, itemId, itemVar, itemQty, cashOnDel, sentOn, recdOn);
			this.id = id;
		}
	}

	/**
	 * Loads the configurable settings, either those defined in the settings file, or their defaults:<br>
	 * {@link #commandPrefix}, {@link #bankPluginName}, the postal costs and {@link #locale}
	 */
	private void initSettings()
	{
		Properties settings = new Properties();
		String strLocale;
		try (FileInputStream settingsFile = new FileInputStream(getPath() + "/settings.properties"))
		{
			settings.load(settingsFile);
			// The configured command is given without its leading slash, which is added here.
			commandPrefix = "/" + settings.getProperty("command", commandPrefix.substring(1));
			bankPluginName = settings.getProperty("bankPlugin", bankPluginName);
			costPerItem = toDouble(settings.getProperty("costPerItem"), costPerItem);
			costPer4Items = toDouble(settings.getProperty("costPer4Items"), costPer4Items);
			costPer16Items = toDouble(settings.getProperty("costPer16Items"), costPer16Items);
			costPer64Items = toDouble(settings.getProperty("costPer64Items"), costPer64Items);
			strLocale = settings.getProperty("locale", localeLanguageDef);
		}
		catch (IOException e)
		{
			// A missing or unreadable settings file keeps every default and uses the default
			// language.
			strLocale = localeLanguageDef;
		}
		// A value like "pt-BR" gives Locale("pt", "BR"), and a third part becomes the variant. An
		// empty second part falls back to the language alone.
		String [] localeParams = strLocale.split("-");
		if (localeParams.length > 0)
		{
			if (localeParams.length > 1 && localeParams[1].length() > 0)
			{
				if (localeParams.length > 2 && localeParams[2].length() > 0)
					locale = new Locale(localeParams[0], localeParams[1], localeParams[2]);
				else
					locale = new Locale(localeParams[0], localeParams[1]);
			}
			else
				locale = new Locale(localeParams[0]);
		}
		else
			locale = new Locale(localeLanguageDef);
	}


	/**
	 * Converts the given text to an integer.
	 * @param txt the text to convert
	 * @param defValue the value returned if the text is null or not a valid integer
	 * @return the converted value or defValue
	 */
	protected static int toInteger(String txt, int defValue)
	{
		if (txt == null)
			return defValue;

		try
		{
			// Integer.decode also accepts hex and octal prefixes: "0x10" gives 16 and "010" gives
			// 8.
			return Integer.decode(txt).intValue();
		} catch (NumberFormatException e)
		{
			return defValue;
		}
	}

	/**
	 * Returns defValue when txt is null or is not a valid number.
	 */
	protected static double toDouble(String txt, double defValue)
	{
		if (txt == null)
			return defValue;

		try
		{
			return Double.valueOf(txt).doubleValue();
		} catch (NumberFormatException e)
		{
			return defValue;
		}
	}
}
