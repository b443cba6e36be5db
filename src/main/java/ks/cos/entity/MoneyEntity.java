/*
 * Pairs one FinanceEntity summary with an ArrayList of MoneylistEntity detail rows, both exposed
 * only through getters.
 */
package ks.cos.entity;

import java.util.ArrayList;

/**
 * 账单：汇总与明细
 */
public class MoneyEntity {

	private FinanceEntity finance;

	private ArrayList<MoneylistEntity> moneylist;

	public FinanceEntity getFinance() {
		return finance;
	}

	public ArrayList<MoneylistEntity> getMoneylist() {
		return moneylist;
	}

}
