package com.vms;

import java.util.HashMap;
import java.util.Map;

import com.daltavio.bankintf.BankIntf;

import net.risingworld.api.Plugin;

/**
 * Stand-in bank plugin: balances kept in memory by player DB id; account 0 is the one postage is
 * paid to. Transfers are printed as they happen.
 */
public class Bank extends Plugin implements BankIntf
{
	private final Map<Integer, Double> balances = new HashMap<>();

	@Override
	public void onEnable()
	{
	}

	@Override
	public void onDisable()
	{
	}

	@Override
	public String getPublicName()
	{
		return "Bank";
	}

	@Override
	public String getCurrencySymbol()
	{
		return "$";
	}

	public double getBalance(int dbId)
	{
		return balances.getOrDefault(dbId, 0.0);
	}

	public void setBalance(int dbId, double amount)
	{
		balances.put(dbId, amount);
	}

	@Override
	public boolean hasAvailableMoney(int dbId, double amount)
	{
		return getBalance(dbId) >= amount;
	}

	@Override
	public boolean transferMoney(int fromDbId, int toDbId, double amount, String description)
	{
		if (!hasAvailableMoney(fromDbId, amount))
			return false;
		setBalance(fromDbId, getBalance(fromDbId) - amount);
		setBalance(toDbId, getBalance(toDbId) + amount);
		System.out.printf("[bank] %.2f %s from account %d to account %d: %s%n", amount,
			getCurrencySymbol(), fromDbId, toDbId, description);
		return true;
	}
}
