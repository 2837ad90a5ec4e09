/*
 * BasicPayActivity screen with pay type 1011 and its own header title.
 */
package com.dorvotra.pay;

public class BankPayActivity extends BasicPayActivity{

	@Override
	public Integer SetPayType() {
		return 1011;
	}

	@Override
	public String SetPayTitle() {
		return "储蓄卡支付";
	}

}
