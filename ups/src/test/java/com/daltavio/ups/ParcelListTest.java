package com.daltavio.ups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.vms.Bank;

import net.risingworld.api.objects.Inventory.SlotType;

/** The received and sent lists (MainMenu, ShipGui) and collecting a parcel (Ups.deliver, Db.deliver). */
class ParcelListTest extends ConsoleTestBase
{
	/** Alice sends bob 4 stones (parcel 1), then 3 planks with 12.50 cash on delivery (parcel 2). */
	private void sendTwoParcels() throws Exception
	{
		start();
		// alice joins first, so she gets DB id 1 and bob gets id 2; these are the bank accounts
		// checked below.
		run("join alice", "join bob", "give alice Quickslot 0 1 0 10 Stone", "give alice Quickslot 1 5 2 3 Plank",
			"money alice 100", "money bob 20");
		assertEquals(1, Ups.plugin.send(player("alice"), SlotType.Quickslot, 0, 4, "bob", 2, 0, 0));
		// The pause gives the second send a later clock time than the first.
		Thread.sleep(5);
		assertEquals(2, Ups.plugin.send(player("alice"), SlotType.Quickslot, 1, 3, "bob", 2, 0, 12.5));
	}

	private long receivedOn(int parcelId) throws Exception
	{
		try (ResultSet row = Db.db.executeQuery("SELECT recd_on FROM parcels WHERE id=" + parcelId))
		{
			assertTrue(row.next());
			return row.getLong(1);
		}
	}

	private double balance(int dbId)
	{
		// start() cleared Ups.bankPlugin, so this is the bank of the current test's server.
		return ((Bank)Ups.bankPlugin).getBalance(dbId);
	}

	@Test
	void theReceivedListShowsTheNewestFirstAndMovesBetweenParcels() throws Exception
	{
		sendTwoParcels();
		// In the received list, id 1 goes back, id 2 goes forward and id 3 collects; hidden
		// elements are not printed, so a missing id means that button is hidden.
		String out = run("bob /ups", "click bob 1", "show bob");
		assertTrue(out.contains("== Received parcels ==\n  \"1/2\"\n  \"From:\"\n  \"alice\"\n  \"Contents:\"\n"
			+ "  \"3 x item 5 (variation 2)\"\n  \"Cash on delivery:\"\n  \"12.50 $\"\n"), out);
		assertTrue(out.contains("  \"not yet\"\n  #2 <icon 2>\n  #3 \"Collect\"\n"), out); // no previous button

		out = run("click bob 2", "show bob");
		assertTrue(out.contains("  \"2/2\"\n  \"From:\"\n  \"alice\"\n  \"Contents:\"\n  \"4 x item 1 (variation 0)\"\n"
			+ "  \"Cash on delivery:\"\n  \"0.00 $\"\n"), out);
		assertTrue(out.contains("  #1 <icon 1>\n  #3 \"Collect\"\n"), out); // no next button
		assertTrue(run("click bob 1", "show bob").contains("  \"1/2\"\n"));
	}

	@Test
	void theSentListShowsTheRecipient() throws Exception
	{
		sendTwoParcels();
		// From alice's main menu, id 2 opens the sent list.
		String out = run("alice /ups", "click alice 2", "show alice");

		assertTrue(out.contains("== Sent parcels ==\n  \"1/2\"\n  \"To:\"\n  \"bob\"\n"), out);
		assertFalse(out.contains("Collect"), out);
	}

	@Test
	void collectingMovesTheItemAndTheCashOnDelivery() throws Exception
	{
		sendTwoParcels();
		// Collect acts on the parcel shown first, parcel 2, the planks with 12.50 cash on
		// delivery.
		String out = run("bob /ups", "click bob 1", "click bob 3", "show bob");

		assertTrue(out.contains("[bank] 12.50 $ from account 2 to account 1: Cash on delivery of parcel 2"), out);
		assertEquals("3 x Plank (type 5, variation 2)", player("bob").getInventory().getItem(0, SlotType.Inventory)
			.toString());
		// 20 - 12.50 = 7.50 for bob and 100 + 12.50 = 112.50 for alice.
		assertEquals(7.5, balance(2));
		assertEquals(112.5, balance(1));
		assertTrue(receivedOn(2) > 0);
		assertTrue(out.contains("  \"Received on:\"\n  \"" + String.format("%tF", new Date()) + "\"\n  #2 <icon 2>\n"
			+ "bob's inventory:"), out); // Collect is hidden
	}

	@Test
	void aRecipientWhoCantPayTheCashOnDeliveryGetsNothing() throws Exception
	{
		sendTwoParcels();
		// 12 is below the 12.50 due, so hasAvailableMoney fails.
		String out = run("money bob 12", "bob /ups", "click bob 1", "click bob 3", "show bob");

		assertTrue(out.contains("[message to bob] You don't have enough money for the cash on delivery."), out);
		assertNull(player("bob").getInventory().getItem(0, SlotType.Inventory));
		assertEquals(12.0, balance(2));
		assertEquals(0, receivedOn(2));
		assertTrue(out.contains("  #3 \"Collect\"\n"), out);
	}

	@Test
	void aFullInventoryGetsNothing() throws Exception
	{
		sendTwoParcels();
		for (int slot = 0; slot < 4; ++slot)
			run("give bob Inventory " + slot + " 9 0 1 Rock");
		String out = run("bob /ups", "click bob 1", "click bob 3");

		assertTrue(out.contains("[message to bob] The parcel can't be delivered: your inventory has no room."), out);
		assertEquals(0, receivedOn(2));
		assertEquals(20.0, balance(2)); // the cash on delivery is not taken
	}

	@Test
	void aParcelForAnotherPlayerIsNotDelivered() throws Exception
	{
		sendTwoParcels();

		// Parcel 1 is addressed to bob, so alice is refused.
		assertEquals(Ups.ERR_WRONG_RECIPIENT, Ups.plugin.deliver(player("alice"), 1));
		assertNull(player("alice").getInventory().getItem(0, SlotType.Inventory));
		assertEquals(0, receivedOn(1));
	}

	@Test
	void anEmptyListSaysSo() throws Exception
	{
		sendTwoParcels();
		// alice has received nothing; id 1 opens her received list.
		String out = run("alice /ups", "click alice 1", "show alice");

		assertTrue(out.contains("== Received parcels ==\n  \"0/0\"\n  \"No parcels.\"\n"), out);
	}
}
