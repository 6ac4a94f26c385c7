/*
 * Read-only data for a goods purchase: agreement text, recipient name, phone and delivery address,
 * two ids, a goods count and a list of BuyTaskGoods. The fields have getters but no setters, so
 * nothing in this class assigns them.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class AddGoodsBuy {
	private String agreement;
	private String addressee;
	private String phone;
	private String address;
	private int inviteId;
	private int mspId;
	private int goodsCount;
	/**
	 * goodsCount is a separate field and is not computed from this list.
	 */
	private List<BuyTaskGoods> mgmList;

	public String getAgreement() {
		return agreement;
	}

	public String getAddressee() {
		return addressee;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public int getInviteId() {
		return inviteId;
	}

	public int getMspId() {
		return mspId;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public List<BuyTaskGoods> getMgmList() {
		return mgmList;
	}
}
