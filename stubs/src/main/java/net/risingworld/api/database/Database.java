package net.risingworld.api.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Stand-in for the game server's database handle, over a JDBC connection to an SQLite file. */
public class Database
{
	private final Connection connection;

	public Database(String file)
	{
		try
		{
			connection = DriverManager.getConnection("jdbc:sqlite:" + file);
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void execute(String sql)
	{
		try (Statement statement = connection.createStatement())
		{
			statement.execute(sql);
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The result set closes its statement when it is closed. */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		Statement statement = connection.createStatement();
		statement.closeOnCompletion();
		return statement.executeQuery(sql);
	}

	public int executeUpdate(String sql) throws SQLException
	{
		try (Statement statement = connection.createStatement())
		{
			return statement.executeUpdate(sql);
		}
	}

	public Connection getConnection()
	{
		return connection;
	}

	public void close()
	{
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
