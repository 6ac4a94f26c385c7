/*
 * One detail row for expired discount cards, shaped like NewCardDetail: the item and a boxed Long
 * count that may be null. CountDisCount keeps a list of these as outdatedDetail.
 */
package com.rennovex.carpp.entity;

public class OutdatedCardDetail {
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
		return "OutdatedCardDetail [discountItem=" + discountItem
				+ ",discountCount=" + discountCount + "]";
	}

}
