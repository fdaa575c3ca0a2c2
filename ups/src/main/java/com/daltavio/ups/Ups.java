package com.daltavio.ups;

import com.daltavio.bankintf.BankIntf;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import net.risingworld.api.Plugin;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.objects.Inventory;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

/**
 * The UPS plugin for "Rising World".<br>
 * Lets players send inventory items to other players as parcels.
 */
public class Ups extends Plugin implements Listener
{

	//SETTINGS
	protected static final String localeLanguageDef = "en";

	protected static String commandPrefix = "/ups";
	protected static String bankPluginName = "com.vms.Bank";

	protected static double costPerItem    =   2.0D;
	protected static double costPer4Items  =   6.5D;
	protected static double costPer16Items =  20.0D;
	protected static double costPer64Items =  64.0D;

	protected static Locale locale;
	//END SETTINGS

	// Attribute key constants
	/** Player attribute holding the UPS main menu */
	public static final String key_menu = "com.vms.upsMenu";

	// Plugin constants
	public static final String VERSION = "0.1.0";
	public static final String PUBLIC_NAME = "UPS";
	
	// Error codes
	public static final int ERR_SUCCESS            =  0;
	/**
	 * All errors are negative, so callers can treat any positive result as success.
	 */
	public static final int ERR_INVALID_ARG        = -1;
	public static final int ERR_DB                 = -2;
	public static final int ERR_WRONG_RECIPIENT    = -3;
	public static final int ERR_CANT_DELIVER       = -4;
	public static final int ERR_NOT_ENOUGH_MONEY   = -5;
	

	//Other variables
	protected static Ups plugin;

	protected static BankIntf bankPlugin;
	protected static String currencySymbol;

	private static boolean bankLookedFor = false;

	//Overridden plugin methods and listeners
	/**
	 * Called when the plugin is enabled.<br>
	 * Make sure to make use of this method and don't use the constructor
	 * Use this method to register events, commands and chat commands
	 */
	@Override
	public void onEnable()
	{
		// Set up local vars
		plugin = this;

		// Set up commands, load settings, texts and stuff
		initSettings();
		// Must run after initSettings, because that is where locale is set.
		Msgs.init(getPath(), locale);
		Db.init();

		// Register event listeners
		registerEventListener(this);
		
		System.out.println(PUBLIC_NAME + ' ' + VERSION + " loaded successfully!");
	}

	/**
	 * Called when the plugin is disabled.<br>
	 * Make sure to deactivate or set null whatever needs to be
	 */
	@Override
	public void onDisable()
	{
		// The listener is removed before the DB is shut down, so no event handler runs against a
		// closed DB.
		unregisterEventListener(this);

		Db.deinit();

		System.out.println(PUBLIC_NAME + ' ' + VERSION + " unloaded successfully!");
	}

	/**
	 * Event method that is triggered when the player connects to the server
	 * @param event The conenction event carrying various informations
	 */
	@EventMethod
	public void onPlayerConnect(PlayerConnectEvent event)
	{
		if(!bankLookedFor){
			Plugin tempBankPlugin;
			// The bank plugin is looked up only once, on the first player connection. If it is not
			// found then, bankPlugin and currencySymbol stay null and the lookup is never retried.
			if ( (tempBankPlugin = getPluginByName(bankPluginName)) != null && tempBankPlugin instanceof BankIntf){
				bankPlugin     = (BankIntf)tempBankPlugin;
				currencySymbol = bankPlugin.getCurrencySymbol();
			}
			bankLookedFor = true;
		}
	}

	@EventMethod
	public void onPlayerCommand(PlayerCommandEvent event)
	{
		String[] cmd = event.getCommand().split(" ");
		// Only the first word is compared, case-sensitively, and any arguments are ignored.
		if(cmd[0].equals(commandPrefix)){
			mainGui(event.getPlayer());
		}
	}
	
	
	@Override
	public String getPublicName(){
		return PUBLIC_NAME;
	}
	
	public void mainGui(Player player){
			MainMenu guiMenu;
			Object obj = player.getAttribute(key_menu);
			// The menu stored on the player is reused. A new one is created only when none exists,
			// and it is stored after being shown.
			if (obj != null && obj instanceof MainMenu){
				guiMenu = (MainMenu)obj;
			} else {
				guiMenu = new MainMenu(player);
			}
			guiMenu.show(player);
			player.setAttribute(key_menu, guiMenu);
	}

	/** Send an item from an inventory slot of a player to another player. On success the items are
	 * removed from the sender's inventory and the recipient, if online, is notified.
	 * 
	 * @param player the player that sends the item
	 * @param slotType type of inventory to send from
	 * @param slotIdx inventory index within the selected type
	 * @param quantity number of items to send (limited to the stack size of the slot)
	 * @param toName name of the player who gets the item
	 * @param toDbId DB ID of the player who gets the item
	 * @param cost cost of postage
	 * @param cashOnDel cash on delivery amount
	 * @return the result of the DB operation (greater than {@link #ERR_SUCCESS} if successful)
	 * or <code>{@link #ERR_INVALID_ARG}</code> if the slot holds no item.
	 */
	public int send(Player player, Inventory.SlotType slotType, int slotIdx, int quantity, String toName, int toDbId, double cost, double cashOnDel){
		Inventory inv = player.getInventory();
		Item item;

		if ( (item = inv.getItem(slotIdx, slotType)) == null ){
			return ERR_INVALID_ARG;
		}

		//item only partially stacked
		if(item.getStacksize() < quantity){
			// The quantity is capped at the slot's stack size. For example, asking to send 10 from
			// a stack of 6 sends and removes 6.
			quantity = item.getStacksize();
		}

		int retVal;
		// The items leave the inventory only after Db.send reports success with a value above
		// ERR_SUCCESS. A return of 0 or a negative error code leaves the inventory untouched, and
		// that code is passed back to the caller.
		if ( ( retVal = Db.send(player, item.getTypeID(), item.getVariation(), quantity, toName, toDbId,  cost, cashOnDel) ) > ERR_SUCCESS){
			inv.removeItem(slotIdx, slotType, quantity);
			
			Collection<Player> players = getServer().getAllPlayers();
			Player currPlayer;
			if(players != null){
				Iterator<Player> iterator = players.iterator();
				// notify the recipient if online
				while(iterator.hasNext()){
					currPlayer = iterator.next();
					// Only the first online player with the recipient's DB ID is notified. An
					// offline recipient gets no message here.
					if(currPlayer.getDbID() == toDbId){
						currPlayer.sendTextMessage(Msgs.msg[29]);
						break;
					}
					
				}
			}
		}

		return retVal;
	}

	
	/**Delivers a parcel to the player.
	 * 
	 * @param player the receiving player
	 * @param parcelId Identification number of the package.
	 * @return the result of the DB delivery operation
	 */
	public int deliver(Player player, int parcelId){
		return Db.deliver(player, parcelId);
	}
	
	/** Utility class to hold parcel info */
	public static class Parcel {
		
		/** Parcel unique ID. Default (unassigned) value is 0 */
		public int  id = 0;
		
		public int  fromDbId;
		public String fromName;
		public int  toDbId;
		public String toName;
		public int    itemId;
		public int    itemVar;
		public int    itemQty;
		public double cashOnDel;
		
		public long	 sentOn;
		public long  recdOn;
		
		/**
		 * This constructor leaves id at 0, meaning no ID has been assigned yet.
		 */
		public Parcel(int fromDbId, String fromName, int toDbId, String toName, int itemId, int itemVar, int itemQty, double cashOnDel, long sentOn, long recdOn){
			this.fromDbId 	= fromDbId;
			this.fromName 	= fromName;
			this.toDbId = toDbId;
			this.toName   	= toName;
			this.itemId   	= itemId;
			this.itemVar  	= itemVar;
			this.itemQty  	= itemQty;
			this.cashOnDel 	= cashOnDel;
			this.sentOn 	= sentOn;
			this.recdOn 	= recdOn;
		}
		
		public Parcel(int id, int fromDbId, String fromName, int toDbId, String toName, int itemId, int itemVar, int itemQty, double cashOnDel, long sentOn, long recdOn){
			this(fromDbId, fromName, toDbId, toName, itemId, itemVar, itemQty, cashOnDel, sentOn, recdOn);
			this.id = id;
		}
		
	}

	private void initSettings()
	{
		Properties settings = new Properties();
		String strLocale;
		Double temp;

		try (FileInputStream in = new FileInputStream(getPath() + "/settings.properties")) {
			settings.load(in);

			// The setting is read without its leading slash, which is added here.
			commandPrefix         =   '/' + settings.getProperty("command", commandPrefix.substring(1));
			bankPluginName        =       settings.getProperty("bankPlugin", bankPluginName);
			temp        = toDouble(settings.getProperty("costPerItem"   , Double.toString(costPerItem)));
			// A value that does not parse as a number keeps the previous cost instead of failing.
			costPerItem  = (temp!=null?temp:costPerItem);
			temp        = toDouble(settings.getProperty("costPer4Items" , Double.toString(costPer4Items)));
			costPer4Items   = (temp!=null?temp:costPer4Items);
			temp        = toDouble(settings.getProperty("costPer16Items", Double.toString(costPer16Items)));
			costPer16Items  = (temp!=null?temp:costPer16Items);
			temp        = toDouble(settings.getProperty("costPer64Items", Double.toString(costPer64Items)));
			costPer64Items  = (temp!=null?temp:costPer64Items);
			strLocale = settings.getProperty("locale", localeLanguageDef);

		} catch (IOException e) {
			// If the settings file cannot be read, every setting keeps its built-in default and
			// the locale becomes the default language.
			strLocale = localeLanguageDef;
		}

		// "de-DE" gives Locale("de", "DE"), and "en-US-POSIX" gives all three parts. An empty
		// country part ("en--x") yields a language-only locale. A bare "-" splits into nothing and
		// falls back to the default language.
		String[] localeParams = strLocale.split("-");
		if (localeParams.length > 0){
			if(localeParams.length > 1 && localeParams[1].length() > 0){
				if (localeParams.length > 2 && localeParams[2].length() > 0){
					locale = new Locale(localeParams[0], localeParams[1], localeParams[2]);
				}else{
					locale = new Locale(localeParams[0], localeParams[1]);
				}
			}else{
				locale = new Locale(localeParams[0]);
			}
		}else{
			locale = new Locale(localeLanguageDef);
		}

	}

	protected static Integer toInteger(String txt){
		if (txt == null){
			return null;
		}
		int val;
		try{
			// Integer.decode also accepts hex and octal forms: "0x1F" gives 31 and "010" gives 8.
			// Anything else yields null.
			val = Integer.decode(txt);
		}catch (NumberFormatException e){
			return null;
		}
		return val;
	}

	
	protected static Double toDouble(String txt){
		if (txt == null){
			return null;
		}
		double val;
		try{
			val = Double.valueOf(txt);
		}catch (NumberFormatException e){
			return null;
		}
	
		return val;
	}
}
