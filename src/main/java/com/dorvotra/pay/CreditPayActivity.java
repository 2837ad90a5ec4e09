package com.dorvotra.pay;

/**
 * BasicPayActivity screen with pay type 1012 and its own header title.
 */
public class CreditPayActivity extends BasicPayActivity{

	@Override
	public Integer SetPayType() {
		return 1012;
	}

	@Override
	public String SetPayTitle() {
		return "信用卡支付";
	}

}
