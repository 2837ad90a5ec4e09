package com.dorvotra.pay;

/**
 * BasicPayActivity screen with pay type 1019 and its own header title.
 */
public class WeixinPayActivity extends BasicPayActivity{

	@Override
	public Integer SetPayType() {
		return 1019;
	}

	@Override
	public String SetPayTitle() {
		return "微信支付";
	}

}
