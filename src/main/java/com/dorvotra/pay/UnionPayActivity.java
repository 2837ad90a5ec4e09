package com.dorvotra.pay;

/**
 * BasicPayActivity screen with pay type 1020 and its own header title.
 */
public class UnionPayActivity extends BasicPayActivity{

	@Override
	public Integer SetPayType() {
		return 1020;
	}

	@Override
	public String SetPayTitle() {
		return "网银支付";
	}

}
