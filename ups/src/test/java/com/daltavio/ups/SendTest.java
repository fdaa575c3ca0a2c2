/*
 * Tests sending a parcel end to end through simulated console commands: Alice opens the send
 * dialogue, picks a stack, a quantity, a recipient and optionally cash on delivery, then presses
 * Send. Each test then checks the bank transfers, the message to Bob, Alice's remaining stack and
 * the parcels table. Together they cover payment, a refused payment, when Send is enabled, postage
 * by stack sizes, and running without a bank plugin.
 */
package com.daltavio.ups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import com.vms.Bank;

import net.risingworld.api.objects.Inventory.SlotType;

/** Sending a parcel: SendGui, Ups.send and Db.send. */
class SendTest extends ConsoleTestBase
{
	/** Alice, with 10 stones in quickslot 2 (id 3) and a kit in quickslot 0, opens the send dialogue. */
	private void openSendDialogue(String... settings) throws Exception
	{
		start(settings);
		run("join alice", "join bob", "give alice Quickslot 2 1 3 10 Stone", "give alice Quickslot 0 43 0 1 Kit",
			"alice /ups", "click alice 3");
	}

	private int countParcels() throws Exception
	{
		// The count query always returns one row, but the cursor must be moved onto it before
		// getInt can read it.
		try (ResultSet rows = Db.db.executeQuery("SELECT count(*) FROM parcels"))
		{
			rows.next();
			return rows.getInt(1);
		}
	}

	@Test
	void aParcelWithCashOnDeliveryIsSent() throws Exception
	{
		openSendDialogue();
		// Clicking 3 selects the stones with quantity 1, and two clicks on 7 raise it to 3. The
		// value 12.5 typed into field 9 is the cash on delivery, and clicks 8 then 2 choose bob as
		// the recipient.
		run("money alice 100", "click alice 3", "click alice 7", "click alice 7", "type alice 9 12.5",
			"click alice 8", "click alice 2");
		String out = run("click alice 10", "show alice");

		// Three stones cost 6.00 in postage, so Alice's 100 drops to 94 and account 0 receives 6.
		assertTrue(out.contains("[bank] 6.00 $ from account 1 to account 0: Postage of parcel 1"), out);
		assertTrue(out.contains("[message to bob] A new parcel is waiting for you."), out);
		assertTrue(out.contains("  \"Your parcel has been sent.\"\nalice's inventory:"), out);
		// The three sent stones leave the stack of 10 in quickslot 2 with 7.
		assertEquals(7, player("alice").getInventory().getItem(2, SlotType.Quickslot).getStacksize());
		assertEquals(94.0, ((Bank)Ups.bankPlugin).getBalance(1));
		assertEquals(6.0, ((Bank)Ups.bankPlugin).getBalance(0));
		try (ResultSet row = Db.db.executeQuery("SELECT * FROM parcels"))
		{
			assertTrue(row.next());
			assertEquals("1 alice 2 bob 1 3 3 12.5", row.getInt(2) + " " + row.getString(3) + " " + row.getInt(4) + " "
				+ row.getString(5) + " " + row.getInt(6) + " " + row.getInt(7) + " " + row.getInt(8) + " "
				+ row.getDouble(9));
			assertFalse(row.next());
		}
	}

	@Test
	void aSenderWhoCantPayThePostageKeepsTheItems() throws Exception
	{
		openSendDialogue();
		// The 1.5 in Alice's account is less than the postage for a single stone, so the send is
		// refused.
		run("money alice 1.5", "click alice 3", "type alice 9 5", "click alice 8", "click alice 2");
		String out = run("click alice 10", "show alice");

		assertTrue(out.contains("  \"You don't have enough money for the postage.\"\n"), out);
		// The full stack of 10 stays in Alice's inventory and no parcel row is written.
		assertEquals(10, player("alice").getInventory().getItem(2, SlotType.Quickslot).getStacksize());
		assertEquals(0, countParcels());
		assertFalse(out.contains("[message to bob]"), out);
	}

	@Test
	void theSendButtonWaitsForARecipientAndAQuantity() throws Exception
	{
		openSendDialogue();
		assertTrue(run("click alice 1").contains("nothing to click with id 1")); // the kit can't be picked
		run("click alice 8", "click alice 2");
		assertTrue(run("click alice 10").contains("nothing to click with id 10")); // no quantity yet
		assertTrue(run("show alice").contains("  #10 (off) \"Send\"\n"));

		// Clicking 3 sets the missing quantity, so Send becomes clickable and the parcel goes out.
		run("money alice 5", "click alice 3");
		assertTrue(run("click alice 10").contains("[message to bob]"));
		assertEquals(1, countParcels());
	}

	@Test
	void postageGoesByStacksOf64And16And4AndSingleItems() throws Exception
	{
		openSendDialogue();
		// Closing and reopening /ups lists the newly given sand, and click 5 selects it.
		run("give alice Quickslot 4 2 0 90 Sand", "close alice", "alice /ups", "click alice 3", "click alice 5");
		for (int i = 0; i < 90; ++i)
			run("click alice 7"); // plus stops at the stack's 90

		// Three minus clicks take the quantity from 90 down to 87.
		String out = run("click alice 6", "click alice 6", "click alice 6", "show alice");
		// 87 = 64 + 16 + 4 + 3 x 1
		assertTrue(out.contains("  \"87\"\n  #7 <icon 7>\n"), out);
		assertTrue(out.contains("  \"Postage:\"\n  \"96.50 $\"\n"), out);
	}

	@Test
	void withoutABankSendingIsFreeAndHasNoCashOnDelivery() throws Exception
	{
		// The named bank class is not the Bank used elsewhere, so the plugin runs without bank
		// support and shows no cash-on-delivery field 9.
		openSendDialogue("bankPlugin=org.example.OtherBank");
		assertTrue(run("type alice 9 5").contains("nothing to type with id 9"));
		run("click alice 3", "click alice 7", "click alice 8", "click alice 2");
		// Without a bank the postage reads 0.00 and has no currency sign.
		assertTrue(run("show alice").contains("  \"Postage:\"\n  \"0.00 \"\n"));

		assertTrue(run("click alice 10", "show alice").contains("  \"Your parcel has been sent.\"\n"));
		try (ResultSet row = Db.db.executeQuery("SELECT item_qty, cash_on_del FROM parcels"))
		{
			assertTrue(row.next());
			// One plus click after selection gives a quantity of 2, and cash on delivery stays 0.
			assertEquals(2, row.getInt(1));
			assertEquals(0.0, row.getDouble(2));
		}
	}
}
