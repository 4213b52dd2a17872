/*
 * Adds the membership length in months to the fields shared through FeeRule.
 */
package com.welrirex.alipay.bean;

/**
 * VIP会员套餐（feevip/list 的一行）
 */
public class FeeVipRule extends FeeRule {

	//会员月数
	private Integer monthNum;

	public Integer getMonthNum() {
		return monthNum;
	}

	public void setMonthNum(Integer monthNum) {
		this.monthNum = monthNum;
	}
}
