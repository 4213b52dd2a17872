/*
 * Adds the number of coins a package gives to the fields shared through FeeRule.
 */
package com.welrirex.alipay.bean;

/**
 * 爱币充值套餐（feecoin/list 的一行）
 */
public class FeeCoinRule extends FeeRule {

	//爱币数
	private Integer coinNum;

	public Integer getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(Integer coinNum) {
		this.coinNum = coinNum;
	}
}
