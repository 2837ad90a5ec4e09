package com.dorvotra.pay;

/**
 * BasicPayActivity screen with pay type 1023 and its own header title.
 */
public class YeepayActivity extends BasicPayActivity{

	@Override
	public Integer SetPayType() {
		return 1023;
	}

	@Override
	public String SetPayTitle() {
		return "易宝支付";
	}

}
