/*
 * Builds and drives the dialogue for sending a parcel: the constructor lays out the five quickslot
 * labels, quantity minus/plus buttons, a cash-on-delivery field, a recipient field with a picker
 * button, a cost line and a send button. DlgHandler gets every click by id and changes the shared
 * selection, quantity and recipient fields. After each change, updateSelected, updateCost and
 * updateDoButton refresh the display. The send button is clickable only once both a recipient and
 * a positive quantity are set. Sending passes the chosen quickslot index and quantity to
 * Ups.plugin.send and reports the result in a message box.
 */
package com.daltavio.ups;

import com.daltavio.rwgui.GuiDialogueBox;
import com.daltavio.rwgui.GuiLayout;
import com.daltavio.rwgui.GuiMessageBox;
import com.daltavio.rwgui.GuiTableLayout;
import com.daltavio.rwgui.GuiUsersMenu;
import com.daltavio.rwgui.RWGui;

import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Inventory;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

/**
 * The dialogue box of the "Universal Parcel Service" to send a parcel.
 */
public class SendGui extends GuiDialogueBox
{
	/**
	 * Receives the pick from the recipient menu: id is the recipient's database id and data its
	 * name, while -1 means the menu was cancelled.
	 */
	private class UserMenuHandler implements RWGui.RWGuiCallback
	{
		public void onCall(Player player, int id, Object data)
		{
			// The menu is freed and nulled below, so any later call for the same menu returns
			// here.
			if (null == usersMenu)
				return;
			usersMenu.free();
			usersMenu = null;
			player.setMouseCursorVisible(true);

			// A cancel keeps whatever recipient was chosen before.
			if (-1 == id)
				return; // cancelled

			SendGui.this.toDbId = id;
			SendGui.this.toName = (String)data;
			// the "do" button needs also a toDbId
			toText.setText(toName);
			updateDoButton();
		}
	}

	private class DlgHandler implements RWGui.RWGuiCallback
	{
		@Override
		public void onCall(Player player, int id, Object data)
		{
			// The constructor gave each usable slot label the id i + 1, so id - 1 is the quickslot
			// index; empty slots and object kits got no id and never reach this branch.
			if ((id >= 1) && (id <= NUM_OF_ITEMS))
			{
				itemSel = id - 1;
				updateSelected();
				return;
			}

			switch (id)
			{
				case -1: // close listener
					break;

				// Quantity floors at 1, where minus hides; plus comes back on the step just below
				// the stack size, e.g. stack 10: quant 10 becomes 9 and plus shows again.
				case MINUSBUTT_ID:
					--quant;
					if (quant <= 1)
					{
						quant = 1;
						minusButt.setVisible(false);
					}
					if (quant == itemQuant[itemSel] - 1)
						plusButt.setVisible(true);
					updateCost();
					break;

				// Quantity is capped at the slot's stack size, where plus hides; minus reappears
				// as soon as quant moves from 1 to 2.
				case PLUSBUTT_ID:
					++quant;
					if (quant >= itemQuant[itemSel])
					{
						quant = itemQuant[itemSel];
						plusButt.setVisible(false);
					}
					if (quant == 2)
						minusButt.setVisible(true);
					updateCost();
					break;

				case CODTXT_ID:
					Double amount = Ups.toDouble((String)data);
					cod = (amount != null) ? amount : 0;
					break;

				// Kept in usersMenu so UserMenuHandler can free it when the pick arrives.
				case DOWNBUTT_ID:
					usersMenu = new GuiUsersMenu(Ups.plugin, Msgs.msg[13],
						new UserMenuHandler(), -1);
					usersMenu.show(player);
					break;

				case DOBUTT_ID:
					// send parcel
					close(player);
					free();
					// The slot is read again at send time; if it is now empty, nothing is sent and
					// no message appears.
					Item item = player.getInventory().getItem(itemSel, Inventory.SlotType.Quickslot);
					if (item != null)
					{
						int retVal = Ups.plugin.send(player, Inventory.SlotType.Quickslot, itemSel, quant,
							toName, toDbId, cost, cod);
						String[] texts;
						// ERR_NOT_ENOUGH_MONEY gets its own text; any other negative code is shown
						// with its number, and a parcel id above ERR_SUCCESS means the parcel was sent.
						if (retVal == Ups.ERR_NOT_ENOUGH_MONEY)
							texts = new String[] { Msgs.msg[28] };
						else if (retVal < Ups.ERR_SUCCESS)
						{
							texts = new String[1];
							texts[0] = String.format(Msgs.msg[26], retVal);
						}
						else
							texts = new String[] { Msgs.msg[27] };
						new GuiMessageBox(Ups.plugin, player, Msgs.msg[0], texts, 0);
					}
					break;
			}
		}
	}

	/**
	 * One label per quickslot is built for slot indices 0 to 4.
	 */
	private static final int NUM_OF_ITEMS = 5;
	private static final int CODTXT_W = 90;
	private static final int CODTXT_H = 23;
	private static final int TO_TXT_W = 150;
	private static final int TO_TXT_H = 23;
	private static final int INTERQTY_PADDING = 18;
	/**
	 * Items with this type ID are listed but given quantity 0, so they show grey and cannot be
	 * picked.
	 */
	private static final int OBJECTKIT_ID = 43;
	// special ids
	private static final int MINUSBUTT_ID = 6;
	private static final int PLUSBUTT_ID = 7;
	private static final int DOWNBUTT_ID = 8; // select receiver
	private static final int CODTXT_ID = 9; // CoD amount
	private static final int DOBUTT_ID = 10;

	/**
	 * -1 means no slot chosen; itemSelOld lets updateSelected restore the previous label's colour.
	 */
	private int itemSel;
	private int itemSelOld;
	/**
	 * Sendable amount per slot, 0 for an empty slot or an object kit.
	 */
	private int[] itemQuant;
	private GuiLabel[] items;
	private int quant;
	private GuiImage minusButt;
	private GuiLabel quantText;
	private GuiImage plusButt;
	/**
	 * 0 means no recipient yet, which keeps the send button disabled.
	 */
	private int toDbId;
	private String toName;
	private GuiTextField toText;
	private boolean hasBank; // whether to process money
	private String currency; // the currency symbol to use
	private double cost;
	private double cod;
	private GuiTextField codText;
	private GuiLabel shipText;

	private GuiLabel doButt;

	private GuiUsersMenu usersMenu;

	public SendGui(Player player)
	{
		super(Ups.plugin, Msgs.msg[0], 2, null);

		setCallback(new DlgHandler());

		hasBank = (Ups.bankPlugin != null);
		currency = hasBank ? Ups.currencySymbol : "";

		// row 0: explanation text
		GuiLayout layout = addNewLayoutChild(1, 0);
		layout.addChild(new GuiLabel(Msgs.msg[4], 0f, 0f, false));

		layout = addNewLayoutChild(2, 0);
		layout.setBorderColor(0x505050ff);
		layout.setBorderThickness(2, false);
		layout.setMargin(6);

		// row 1: parcels selection
		itemSelOld = -1;
		itemSel = -1;
		// init the quantities
		itemQuant = new int[NUM_OF_ITEMS];
		Inventory inv = player.getInventory();
		items = new GuiLabel[NUM_OF_ITEMS];
		for (int i = 0; i < NUM_OF_ITEMS; ++i)
		{
			String txt;
			Item item = inv.getItem(i, Inventory.SlotType.Quickslot);
			if (item != null)
			{
				itemQuant[i] = item.getStacksize();
				txt = String.format(Msgs.msg[5], itemQuant[i], item.getName(),
					item.getVariation());

				// object kits cannot be sent
				if (item.getTypeID() == OBJECTKIT_ID)
				{
					itemQuant[i] = 0;
				}
			}
			else
			{
				itemQuant[i] = 0;
				txt = Msgs.msg[6];
			}
			items[i] = new GuiLabel(txt, 0f, 0f, false);
			boolean active = (itemQuant[i] > 0);
			layout.addChild(items[i], active ? (i + 1) : null);
			items[i].setFontColor(active ? 0xffffffff : 0x808080ff);
		}

		// row 2: quantity selection
		layout = addNewTableLayoutChild(2, 4, 0);
		quant = 0;
		layout.addChild(new GuiLabel(Msgs.msg[7], 0f, 0f, false));
		GuiLayout layout2 = layout.addNewLayoutChild(1, 8);
		layout2.setPadding(INTERQTY_PADDING);
		minusButt = new GuiImage(0f, 0f, false, 18f, 18f, false);
		RWGui.setImage(minusButt, 8);
		minusButt.setVisible(false);
		layout2.addChild(minusButt, MINUSBUTT_ID);
		quantText = new GuiLabel("0", 0, 0, false);
		layout2.addChild(quantText);
		plusButt = new GuiImage(0f, 0f, false, 18f, 18f, false);
		RWGui.setImage(plusButt, 7);
		plusButt.setVisible(false);
		layout2.addChild(plusButt, PLUSBUTT_ID);

		// row 3: CoD amount (only if Bank is in)
		layout.addChild(new GuiLabel(Msgs.msg[9], 0f, 0f, false));
		layout2 = layout.addNewLayoutChild(1, 8);
		codText = new GuiTextField(0f, 0f, false, CODTXT_W, CODTXT_H, false);
		// Without the bank the field has no callback id, so cod stays 0.
		layout2.addChild(codText, hasBank ? CODTXT_ID : null);
		layout2.addChild(new GuiLabel(currency, 0f, 0f, false));

		// row 4: to player
		toDbId = 0;
		layout.addChild(new GuiLabel(Msgs.msg[8], 0f, 0f, false));
		layout2 = layout.addNewLayoutChild(1, 8);
		toText = new GuiTextField(0f, 0f, false, TO_TXT_W, TO_TXT_H, false);
		layout2.addChild(toText);
		GuiImage img = new GuiImage(0f, 0f, false, 18f, 18f,
			false);
		RWGui.setImage(img, 0);
		layout2.addChild(img, DOWNBUTT_ID);

		// row 5: total cost
		layout.addChild(new GuiLabel(Msgs.msg[10], 0f, 0f, false));
		shipText = new GuiLabel(0f, 0f, false);
		layout.addChild(shipText);

		((GuiTableLayout)layout).setColFlag(0, 2);

		// row 6: context-sensitive do button
		layout = addNewLayoutChild(1, 1);
		doButt = new GuiLabel(Msgs.msg[12], 0f, 0f, false);
		layout.addChild(doButt, DOBUTT_ID);
		doButt.setColor(0x404040ff);
		doButt.setClickable(false);

		// With itemSel still -1, this only shows a zero cost and leaves the send button disabled.
		updateSelected();
	}

	// update the cost and the quantity display
	private void updateCost()
	{
		// Splits the quantity into bundles of 64, 16, 4 and 1, each with its own price; e.g. 87
		// gives 1×64, 1×16, 1×4 and 3 singles. Without the bank the cost stays 0.
		cost = 0;
		int cost64, cost16, cost4, cost1;
		int tempQuant = quant;
		if (hasBank)
		{
			cost64 = tempQuant / 64;
			tempQuant = tempQuant % 64;
			cost16 = tempQuant / 16;
			tempQuant = tempQuant % 16;
			cost4 = tempQuant / 4;
			cost1 = tempQuant % 4;

			cost = cost64 * Ups.costPer64Items + cost16 * Ups.costPer16Items + cost4
				* Ups.costPer4Items + cost1 * Ups.costPerItem;
		}
		quantText.setText(Integer.toString(quant));
		shipText.setText(String.format(Msgs.msg[11], cost, currency));
	}

	private void updateSelected()
	{
		// The previously selected label goes back to white or grey, depending on whether that slot
		// is usable.
		if (itemSelOld >= 0)
			items[itemSelOld].setFontColor(itemQuant[itemSelOld] > 0 ? 0xffffffff : 0x808080ff);
		if (itemSel >= 0)
		{
			items[itemSel].setFontColor(0xb0ffff);
			itemSelOld = itemSel;
			// Switching slots restarts the quantity at 1, with minus hidden and plus shown only if
			// the stack holds more than one.
			quant = (itemQuant[itemSel] > 0) ? 1 : 0;
			minusButt.setVisible(false);
			plusButt.setVisible(itemQuant[itemSel] > 1);
			quantText.setText(Integer.toString(quant));
		}
		updateCost();
		updateDoButton();
	}

	// update the do button selectability
	private void updateDoButton()
	{
		// Both a recipient and a positive quantity are needed; the colour and clickability change
		// together.
		boolean complete = ((toDbId != 0) && (quant > 0));
		doButt.setColor(complete ? 0x60d0ff : 0x404040ff);
		doButt.setClickable(complete);
	}
}
