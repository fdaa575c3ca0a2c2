package com.daltavio.ups;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import net.risingworld.api.database.Database;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

/**
 * This is a static container of "Universal Parcel Service" functions.
 * <p>Its purpose is to abstract, wrap and group the database transactions (new parcel, deliver, get
 * parcels list, etc).</p>
 */
public class Db
{
	/* *********************************************************************************************
	 * STATIC INTERFACE
	 **********************************************************************************************/

	/** The database handle. */
	protected static Database db = null;

	/* *********************************************************************************************
	 * INITIALISATION
	 **********************************************************************************************/

	/**
	 * Initialises the static parts of this class.
	 */
	protected static void init()
	{
		// The handle is opened only once; the file name includes the world name, so each world
		// keeps its own parcel database.
		if (db == null)
		{
			db = Ups.plugin.getSQLiteConnection(Ups.plugin.getPath() + "/ups-"
				+ Ups.plugin.getWorld().getName() + ".db");
		}

		// Readers fetch columns by 1-based position (id=1, from_dbid=2, from_name=3, to_dbid=4,
		// to_name=5, item_id=6, item_var=7, item_qty=8, cash_on_del=9, sent_on=10, recd_on=11), so
		// new columns must go at the end. recd_on stays 0 until deliver() stamps it.
		String sql = "CREATE TABLE IF NOT EXISTS `parcels` (" +
			  "`id`          INTEGER PRIMARY KEY, " + // auto-generated
			  "`from_dbid`   INTEGER  NOT NULL DEFAULT ( 0 )," +
			  "`from_name`   CHAR(64) NOT NULL DEFAULT ('[NoName]')," +
			  "`to_dbid`     INTEGER  NOT NULL DEFAULT ( 0 )," +
			  "`to_name`     CHAR(64) NOT NULL DEFAULT ('[NoName]')," +
			  "`item_id`     INTEGER  NOT NULL DEFAULT ( 0 )," +
			  "`item_var`    INTEGER  NOT NULL DEFAULT ( 0 )," +
			  "`item_qty`    INTEGER  NOT NULL DEFAULT ( 0 )," +
			  "`cash_on_del` REAL     NOT NULL DEFAULT ( 0 )," + // used only with Bank plugin
			  "`sent_on`     INTEGER  NOT NULL DEFAULT ( 0 )," + // Java long
			  "`recd_on`     INTEGER  NOT NULL DEFAULT ( 0 )" + // received on
			  ");";
		db.execute(sql);

		// Serves the from_dbid lookup of getParcelsFromPlayer().
		sql = "CREATE INDEX IF NOT EXISTS `from` ON `parcels` (`from_dbid`, `sent_on`);";
		db.execute(sql);
		// Serves the to_dbid lookup of getParcelsToPlayer().
		sql = "CREATE INDEX IF NOT EXISTS `to` ON `parcels` (`to_dbid`, `recd_on`);";
		db.execute(sql);
	}

	/**
	 * De-initialises the static data of this class. Closes the database connection and an frees any
	 * resources.
	 */
	protected static void deinit()
	{
		// Requires a prior init(); after this, init() opens a new handle.
		db.close();
		db = null;
	}


	/* *********************************************************************************************
	 * DB ACCESS FUNCTIONS
	 **********************************************************************************************/

	/**
	 * Returns the parcels sent by the given player.
	 * @param playerDbId The player whose sent parcels are requested.
	 * @return			The list of parcels or an empty list if none.
	 */
	public static ArrayList<Ups.Parcel> getParcelsFromPlayer(int playerDbId)
	{
		// Newest first; an empty list comes back both for no rows and for an SQL error.
		String query = "SELECT * FROM `parcels` " + "WHERE `from_dbid`=" + playerDbId
			+ " ORDER BY `sent_on` DESC";
		return getResultParcels(query);
	}

	/**
	 * Returns the parcels received by the given player.
	 * @param playerDbId The player whose recvd parcels are requested.
	 * @return			The list of parcels or an empty list if none.
	 */
	public static ArrayList<Ups.Parcel> getParcelsToPlayer(int playerDbId)
	{
		// Sorted by sending time, not by reception time.
		String query = "SELECT * FROM `parcels` " + "WHERE `to_dbid`=" + playerDbId
			+ " ORDER BY `sent_on` DESC";
		return getResultParcels(query);
	}

	/**
	 * Processes a parcel delivery.
	 * @param player The player receiving the parcel.
	 * @param parcelId The parcel ID (database ID).
	 * @returns	0 if successful or a negative error code.
	 */
	protected static int deliver(Player player, int parcelId)
	{
		// Error codes: ERR_INVALID_ARG no such parcel, ERR_DB SQL error, ERR_WRONG_RECIPIENT player
		// is not the addressee, ERR_CANT_DELIVER inventory refused the item, ERR_NOT_ENOUGH_MONEY
		// recipient cannot pay the cash on delivery.
		String query = "SELECT * FROM `parcels` " + "WHERE `id`=" + parcelId;
		try (ResultSet result = db.executeQuery(query))
		{
			if (result.next())
			{
				// Column positions follow the table layout: 4 to_dbid, 2 from_dbid, 9 cash_on_del.
				int toDbId = result.getInt(4);
				int fromDbId = result.getInt(2);
				double cod = result.getDouble(9);

				if (player.getDbID() != toDbId)
				{
					return Ups.ERR_WRONG_RECIPIENT;
				}

				// check payment due, if any
				if ((Ups.bankPlugin != null) && (cod > 0.0))
				{
					// Without the Bank plugin, cash_on_del is not charged at all.
					if (!Ups.bankPlugin.hasAvailableMoney(toDbId, cod))
					{
						return Ups.ERR_NOT_ENOUGH_MONEY;
					}
				}

				// assign the parcel content to the recipient
				Item item = player.getInventory().insertNewItem((short)result.getInt(6),
					result.getInt(7), result.getInt(8));
				if (item == null)
				{
					return Ups.ERR_CANT_DELIVER;
				}
				// The cash on delivery is taken only once the item is in the inventory.
				if ((Ups.bankPlugin != null) && (cod > 0.0))
				{
					Ups.bankPlugin.transferMoney(
						toDbId,
						fromDbId,
						cod,
						String.format(Msgs.msg[33], parcelId));
				}

				// The reception time is stored in epoch milliseconds, like sent_on.
				query = "UPDATE `parcels` " + "SET `recd_on`=" + System.currentTimeMillis() + " WHERE "
					+ "`id`=" + parcelId;
				db.executeUpdate(query);
			}
			else
			{
				return Ups.ERR_INVALID_ARG;
			}
			return Ups.ERR_SUCCESS;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return Ups.ERR_DB;
		}
	}

	/**
	 * Records a new parcel.
	 * @param player The player sending the parcel.
	 * @param itemId The type ID of the item sent.
	 * @param itemVar The variation of the item sent.
	 * @param quant The quantity to be sent.
	 * @param toName The name of the recipient player.
	 * @param toDbId The database ID of the recipient player.
	 * @param cost The cost for sending this parcel.
	 * @param cashOnDel The cash on delivery amount.
	 * @returns	Returns the parcel ID or a negative error code.
	 */
	protected static int send(Player player, int itemId, int itemVar, int quant, String toName,
		int toDbId, double cost, double cashOnDel)
	{
		// Stays ERR_DB if the insert throws or yields no generated key.
		int newId = Ups.ERR_DB;
		int fromDbId = player.getDbID();

		if (Ups.bankPlugin != null)
		{
			if (cost > 0.0)
			{
				// Checked before anything is written, so an ERR_NOT_ENOUGH_MONEY leaves no row behind.
				if (!Ups.bankPlugin.hasAvailableMoney(fromDbId, cost))
					return Ups.ERR_NOT_ENOUGH_MONEY;
			}
		}

		String query = "INSERT INTO 'parcels' (";
		query += "'from_dbid','from_name','to_dbid','to_name',";
		query += "'item_id','item_var','item_qty','cash_on_del',";
		query += "'sent_on') VALUES (";
		// Only the two names go through the ? placeholders, 1 for the sender and 2 for the
		// recipient; the numeric values are inlined.
		query += fromDbId + ",?,";
		query += toDbId + ",?,";
		query += itemId + "," + itemVar + "," + quant + "," + cashOnDel + ",";
		query += System.currentTimeMillis() + ")";

		try (PreparedStatement stmt = db.getConnection().prepareStatement(query))
		{
			stmt.setString(1, player.getName());
			stmt.setString(2, toName);

			stmt.executeUpdate();

			// As id is INTEGER PRIMARY KEY, the generated key is the new row's id.
			try (ResultSet genKeys = stmt.getGeneratedKeys())
			{
				if (genKeys.next())
				{
					newId = genKeys.getInt(1);
				}
			}

			if (Ups.bankPlugin != null)
			{
				if (cost > 0.0)
				{
					// The fee goes to account 0 and is charged only after the insert succeeded; if
					// it throws, nothing is charged.
					Ups.bankPlugin.transferMoney(
						fromDbId,
						0,
						cost,
						String.format(Msgs.msg[32], newId));
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return newId;
	}

	/**
	 * Helper function to extract parcels from a result set.
	 * @param query  The query to be run.
	 * @return		The array of parcels obtained.
	 */
	private static ArrayList<Ups.Parcel> getResultParcels(String query)
	{
		ArrayList<Ups.Parcel> parcels = new ArrayList<>();
		try
		{
			try (ResultSet result = db.executeQuery(query))
			{
				while (result.next())
				{
					// Positions 1 to 11 follow the column order of the CREATE TABLE in init().
					Ups.Parcel parcel = new Ups.Parcel(result.getInt(1), result.getInt(2),
						result.getString(3), result.getInt(4), result.getString(5),
						result.getInt(6), result.getInt(7), result.getInt(8),
						result.getDouble(9), result.getLong(10), result.getLong(11));
					parcels.add(parcel);
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return parcels;
	}
}
