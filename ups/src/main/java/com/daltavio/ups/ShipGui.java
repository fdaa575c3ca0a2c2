package com.daltavio.ups;

import com.daltavio.rwgui.GuiDialogueBox;
import com.daltavio.rwgui.GuiLayout;
import com.daltavio.rwgui.GuiTableLayout;
import com.daltavio.rwgui.RWGui;

import java.util.ArrayList;
import java.util.Date;

import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.objects.Player;

/** GUI to navigate through the list of parcels. */
public class ShipGui extends GuiDialogueBox
{
	public static final int TYPE_RECEIVED = 0;
	public static final int TYPE_SENT     = 1;

	public static final int PREVBUTT_ID    = 1;
	public static final int NEXTBUTT_ID    = 2;
	public static final int COLLECTBUTT_ID = 3;

	private int currParcel;
	private boolean empty;

	/** The received/sent parcels displayed in this GUI */
	private ArrayList<Ups.Parcel> parcels;

	/** The type of parcels list this GUI covers: the constants TYPE_RECEIVED or TYPE_SENT */
	private int type;

	/** The first gui widget is just a counter, to show the current parcel number out of the total */
	private GuiLabel countLbl;
	/** Displays the sender or the recipient, depending on the parcel type */
	private GuiLabel fromToTxt;
	private GuiLabel descrTxt;
	private GuiLabel codTxt;
	private GuiLabel sentTxt;
	private GuiLabel recdTxt;
	private GuiImage prevButt;
	private GuiImage nextButt;
	private GuiLabel collectButt;

	/**
	 * The GUI to display to the player the types of parcels list they requested
	 * @param player
	 * 		the player opening this GUI
	 * @param type
	 * 		TYPE_RECEIVED if showing received parcels, TYPE_SENT if showing sent parcels
	 */
	public ShipGui(Player player, int type)
	{
		super(Ups.plugin, Msgs.msg[type == TYPE_RECEIVED ? 14 : 15], 2, null);
		setCallback(new DlgHandler());

		this.type = type;
		int playerId = player.getDbID();
		parcels = this.type == TYPE_RECEIVED ? Db.getParcelsToPlayer(playerId) : Db.getParcelsFromPlayer(playerId);
		// The detail labels and navigation buttons are created only when this is false, and every
		// later access to them is guarded by it.
		empty = parcels == null || parcels.size() < 1;

		GuiLayout l = addNewLayoutChild(1, 0);
		countLbl = new GuiLabel(0f, 0f, false);
		l.addChild(countLbl);
		if (empty)
		{
			// -1 marks that there is no current parcel. updateDescr does nothing when empty, so
			// the "0/0" text set below stays.
			currParcel = -1;
			l = addNewLayoutChild(2, 9);
			countLbl.setText("0/0");
			l.addChild(new GuiLabel(Msgs.msg[24],0f, 0f, false));
		}
		else
		{
			currParcel = 0;
			l = addNewTableLayoutChild(2, 5, 0);
			l.addChild(new GuiLabel(Msgs.msg[type == TYPE_RECEIVED ? 16 : 17], 0f, 0f, false));
			fromToTxt = new GuiLabel(0f, 0f, false);
			l.addChild(fromToTxt);
			l.addChild(new GuiLabel(Msgs.msg[18], 0f, 0f, false));
			descrTxt = new GuiLabel(0f, 0f, false);
			l.addChild(descrTxt);
			l.addChild(new GuiLabel(Msgs.msg[20], 0f, 0f, false));
			codTxt = new GuiLabel(0f, 0f, false);
			l.addChild(codTxt);
			l.addChild(new GuiLabel(Msgs.msg[21], 0f, 0f, false));
			sentTxt = new GuiLabel(0f, 0f, false);
			l.addChild(sentTxt);
			l.addChild(new GuiLabel(Msgs.msg[22], 0f, 0f, false));
			recdTxt = new GuiLabel(0f, 0f, false);
			l.addChild(recdTxt);
			((GuiTableLayout)l).setColFlag(0, 2);

			l = addNewLayoutChild(1, 4);
			prevButt = new GuiImage(0f, 0f, false, 18f, 18f, false);
			l.addChild(prevButt, PREVBUTT_ID);
			RWGui.setImage(prevButt, 1);
			nextButt = new GuiImage(0f, 0f, false, 18f, 18f, false);
			l.addChild(nextButt, NEXTBUTT_ID);
			RWGui.setImage(nextButt, 2);

			if (this.type == TYPE_RECEIVED)
			{
				l = addNewLayoutChild(1, 1);
				collectButt = new GuiLabel(Msgs.msg[25], 0f, 0f, false);
				l.addChild(collectButt, COLLECTBUTT_ID);
				collectButt.setColor(0x60d0ff);
			}
		}
		// This must run after all widgets exist, because it writes to them for the first parcel.
		updateDescr();
	}

	/**
	 * Handles the click events on the GUI widgets
	 */
	private class DlgHandler implements RWGui.RWGuiCallback
	{
		@Override
		public void onCall(Player player, int callerId, Object data)
		{
			switch (callerId)
			{
			case -1:
				return;
			case PREVBUTT_ID:
				if (!empty)
				{
					--currParcel;
					// This clamps at the first parcel without redrawing. The previous button is
					// already hidden there by updateDescr.
					if (currParcel < 0)
						currParcel = 0;
					else
					{
						updateDescr();
						layout();
					}
				}
				break;
			case NEXTBUTT_ID:
				if (!empty)
				{
					++currParcel;
					// This clamps at the last parcel without redrawing. The next button is already
					// hidden there by updateDescr.
					if (currParcel >= parcels.size())
						currParcel = parcels.size() - 1;
					else
					{
						updateDescr();
						layout();
					}
				}
				break;
			case COLLECTBUTT_ID:
			{
				// The collect button exists only for non-empty received lists, so currParcel here
				// is always a valid index into parcels.
				int retVal = Ups.plugin.deliver(player, parcels.get(currParcel).id);
				switch (retVal)
				{
				case Ups.ERR_DB:
					return;
				case Ups.ERR_WRONG_RECIPIENT:
					return;
				case Ups.ERR_CANT_DELIVER:
					player.sendTextMessage(Msgs.msg[31]);
					return;
				case Ups.ERR_NOT_ENOUGH_MONEY:
					player.sendTextMessage(Msgs.msg[30]);
					return;
				case Ups.ERR_SUCCESS:
					// The local copy is stamped so the received date appears and the collect
					// button hides without reloading the list from Db.
					parcels.get(currParcel).recdOn = System.currentTimeMillis();
					updateDescr();
					return;
				}			
			}
			}
		}
	}

	private void updateDescr()
	{
		if (!empty)
		{
			// The counter is one-based: index 0 of 3 parcels shows "1/3".
			countLbl.setText(String.format("%d/%d", currParcel + 1, parcels.size()));

			Ups.Parcel parcel = parcels.get(currParcel);
			fromToTxt.setText(type == TYPE_RECEIVED ? parcel.fromName : parcel.toName);
			// TODO Add item name (not code)
			descrTxt.setText(String.format(Msgs.msg[19], parcel.itemId, parcel.itemQty, parcel.itemVar));
			codTxt.setText(String.format(Msgs.msg[11], parcel.cashOnDel, Ups.currencySymbol));
			// %tF formats the date as year-month-day.
			sentTxt.setText(String.format("%tF", new Date(parcel.sentOn)));
			long d = parcel.recdOn;
			// A recdOn of 0 or less means the parcel is not yet collected, so the placeholder
			// message is shown.
			recdTxt.setText(d > 0 ? String.format("%tF", new Date(d)) : Msgs.msg[23]);
			if (type == TYPE_RECEIVED)
				collectButt.setVisible(d == 0l);
			prevButt.setVisible(currParcel > 0);
			nextButt.setVisible(currParcel < parcels.size() - 1);
		}
	}
}
