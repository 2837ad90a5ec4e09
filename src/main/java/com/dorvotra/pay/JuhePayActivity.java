package com.dorvotra.pay;

/**
 * BasicPayActivity screen with pay type 1018 and its own header title.
 */
public class JuhePayActivity extends BasicPayActivity{

	@Override
	public Integer SetPayType() {
		return 1018;
	}

	@Override
	public String SetPayTitle() {
		return "聚合支付";
	}

}
