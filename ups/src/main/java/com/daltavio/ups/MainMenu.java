package com.daltavio.ups;

import com.daltavio.rwgui.GuiDialogueBox;
import com.daltavio.rwgui.GuiMenu;
import com.daltavio.rwgui.RWGui;

import net.risingworld.api.objects.Player;

/**
 * The main menu of the "Universal Parcel Service", where one can send/receive items.
 * To send a parcel, it must be already in a quickslot.
 * Cost for sending is calculated depending on the quantity sent.
 */
public class MainMenu extends GuiMenu
{
	/** Creates and initialises the main menu. */
	public MainMenu(Player player)
	{
		// Msgs.msg[0] is the same title used by the dialogues opened from here.
		super(Ups.plugin, Msgs.msg[0], null);

		setCallback(new MenuHandler());

		// The ids 1 to 3 are the values MenuHandler switches on.
		addItem(Msgs.msg[1], 1, null);
		addItem(Msgs.msg[2], 2, null);
		addItem(Msgs.msg[3], 3, null);
	}

	/* *********************************************************************************************
	 * HANDLER CLASS
	 **********************************************************************************************/

	/**
	 * Inner class to process onCall() for the menu items.
	 */
	private class MenuHandler implements RWGui.RWGuiCallback
	{
		public void onCall(Player player, int id, Object obj)
		{
			// only act if the player has the menu open
			GuiMenu guiMenu = (GuiMenu)player.getAttribute("com.vms.upsMenu");
			// A callback arriving while the "com.vms.upsMenu" attribute is unset is ignored.
			if ((guiMenu == null) || !(guiMenu instanceof GuiMenu))
				return;

			switch (id)
			{
				case 1: // received parcels
				{
					// The second argument picks the list: ShipGui.TYPE_RECEIVED or ShipGui.TYPE_SENT.
					GuiDialogueBox gui = new ShipGui(player, ShipGui.TYPE_RECEIVED);
					gui.show(player);
					break;
				}
				case 2: // sent parcels
				{
					GuiDialogueBox gui = new ShipGui(player, ShipGui.TYPE_SENT);
					gui.show(player);
					break;
				}
				case 3: //send
				{
					GuiDialogueBox gui = new SendGui(player);
					gui.show(player);
					break;
				}
				default:
					break;
			}
		}
	}
}
