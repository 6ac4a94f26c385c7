/*
 * Pairs a discount item with how many times it was consumed. The count is a boxed Long, so it can
 * be null, and toString then prints "null".
 */
package com.rennovex.carpp.entity;

public class UsedDetail {
	private String discountItem;//优惠项目
	private Long discountCount;//消费次数
	
	public String getDiscountItem() {
		return discountItem;
	}
	public void setDiscountItem(String discountItem) {
		this.discountItem = discountItem;
	}
	public Long getDiscountCount() {
		return discountCount;
	}
	public void setDiscountCount(Long discountCount) {
		this.discountCount = discountCount;
	}
	@Override
	public String toString() {
		return "UsedDetail [discountItem=" + discountItem + ",discountCount="
				+ discountCount + "]";
	}
	
	
	
}
