/*
 * One detail row for newly issued discount cards: the discount item and its count as a boxed Long
 * that may be null. CountDisCount holds a list of these.
 */
package com.rennovex.carpp.entity;

public class NewCardDetail {
	private String discountItem;
	private Long discountCount;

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
		return "NewCardDetail [discountItem=" + discountItem
				+ ",discountCount=" + discountCount + "]";
	}

}
