package com.daltavio.bankintf;

/** Stand-in for the bank plugins' interface: the members the plugin calls. */
public interface BankIntf
{
	String getCurrencySymbol();

	/** Whether the account holds at least that amount. */
	boolean hasAvailableMoney(int dbId, double amount);

	/** Moves money between two accounts; returns whether it was moved. */
	boolean transferMoney(int fromDbId, int toDbId, double amount, String description);
}
