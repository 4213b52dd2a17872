/*
 * Holds the fields that both package types share, as plain getters and setters, so FeeCoinRule and
 * FeeVipRule each add only their own count.
 */
package com.welrirex.alipay.bean;

/**
 * 充值套餐（feecoin/list、feevip/list 的一行）共有的部分
 */
public abstract class FeeRule {

	//套餐id
	private Long id;
	//套餐名称
	private String productName;
	//金额（元）
	private Integer amount;
	//套餐说明
	private String brief;
	//活动附言
	private String banner;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Boxed Integer, so it is null when never set. Any caller that unboxes it needs a value first.
	 */
	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}
}
