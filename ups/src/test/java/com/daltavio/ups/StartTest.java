/*
 * Tests the plugin's start-up and shutdown: settings are read, with bad numbers keeping their
 * defaults, and locale texts are loaded with an English fallback. The parcels table is created
 * empty, the chat command opens one main menu per player and reuses it, and disabling closes the
 * database connection.
 */
package com.daltavio.ups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import net.risingworld.api.database.Database;

/** Enabling, the chat command and the main menu, disabling. */
class StartTest extends ConsoleTestBase
{
	@Test
	void enablingReadsSettingsAndTextsAndCreatesTheTable() throws Exception
	{
		// A French texts file is made from the shipped English one with only the title changed, so
		// the menu shows which file was loaded.
		writeFile("locale/fr.properties", Files.readString(SHIPPED.resolve("locale/en.properties"))
			.replace("0=Universal Parcel Service", "0=Service de colis"));
		start("command=post", "costPerItem=3.5", "costPer4Items=abc", "locale=fr");

		assertEquals("/post", Ups.commandPrefix);
		assertEquals(3.5, Ups.costPerItem);
		assertEquals(6.5, Ups.costPer4Items); // not a number: the default stays
		assertEquals("fr", Ups.locale.toString());
		assertTrue(run("join alice", "alice /post", "show alice").contains("== Service de colis =="));
		try (ResultSet rows = Db.db.executeQuery("SELECT count(*) FROM parcels"))
		{
			assertTrue(rows.next());
			assertEquals(0, rows.getInt(1));
		}
	}

	@Test
	void aLocaleWithoutTextsFallsBackToEnglish() throws Exception
	{
		// The tag de-DE becomes the locale de_DE, and because no texts exist for it the English
		// strings are used.
		start("locale=de-DE");

		assertEquals("de_DE", Ups.locale.toString());
		assertEquals("Universal Parcel Service", Msgs.msg[0]);
		assertEquals("Postage of parcel %d", Msgs.msg[32]);
	}

	@Test
	void theCommandOpensTheMainMenuAndReusesIt() throws Exception
	{
		writeFile("settings.properties", "locale=en\n"); // no command: the default, /ups
		start();
		// An extra word after the command still opens the menu.
		String shown = run("join alice", "join bob", "alice /ups now", "show alice");

		assertTrue(shown.contains("== Universal Parcel Service ==\n  #1 \"Received parcels\"\n"
			+ "  #2 \"Sent parcels\"\n  #3 \"Send a parcel\"\n"), shown);
		Object menu = player("alice").getAttribute(Ups.key_menu);
		run("alice /ups");
		// Running the command again returns the same menu object and leaves a single screen open.
		assertSame(menu, player("alice").getAttribute(Ups.key_menu));
		assertEquals(1, screen("alice").size());

		// Neither the upper-case command nor a different one opens anything for bob.
		run("bob /UPS", "bob /other");
		assertTrue(screen("bob").isEmpty());
	}

	@Test
	void disablingClosesTheDatabase() throws Exception
	{
		start();
		Database db = Db.db;
		// Quitting the console disables the plugin, which clears Db.db and closes the connection
		// kept in db.
		console.quit();
		console = null;

		assertNull(Db.db);
		assertTrue(db.getConnection().isClosed());
	}
}
