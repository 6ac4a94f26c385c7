/*
 * Holds one order's detail entirely as text: order and car fields, a set of totals, one amount per
 * way of payment, and two row lists. Each ProjectList or GoodsList row carries its own replaceList
 * of ReplaceBean, which ReplaceAdapter draws, while YyeDetailTaoProjectAdapter and
 * YyeDetailTaoGoodAdapter draw the rows themselves; TaocardBean reuses both nested types. Nothing
 * here sums, formats or checks an amount, and a key absent from the JSON leaves its field null.
 */
package com.rennovex.carpp.ui.newstatistics.bean;

import com.rennovex.carpp.entity.ReplaceBean;

import java.util.List;

/**
 * Detail of one service order (read with fastjson): the car, the totals by way of payment, and
 * its project and goods rows. useCard "1" marks a row paid by card.
 */
public class XiaoFeiBean {
	private String recordNumber;
	private String serviceDate;
	private String carNum;
	private String carBrandSeries;
	/**
	 * Text too, so a reading is kept as received and never checked to be a number.
	 */
	private String kilometers;
	private String carOwner;
	private String carPhone;
	private String feeDate;
	/**
	 * projectTotal, goodsTotal and orderTotal are stored, not derived: nothing checks them against
	 * the totalPrice values of the row lists.
	 */
	private String projectTotal;
	private String goodsTotal;
	private String orderTotal;
	/**
	 * From discount to wxpay, one amount per way of payment; a way missing from the data stays
	 * null rather than "0".
	 */
	private String discount;
	private String cash;
	private String card;
	private String prestore;
	private String arrears;
	private String wxpay;
	/**
	 * Both lists stay null when their keys are absent, which is not the same as an empty list to
	 * code that iterates them.
	 */
	private List<ProjectList> projectList;
	private List<GoodsList> goodsList;

	public String getRecordNumber() {
		return recordNumber;
	}

	public void setRecordNumber(String recordNumber) {
		this.recordNumber = recordNumber;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarBrandSeries() {
		return carBrandSeries;
	}

	public void setCarBrandSeries(String carBrandSeries) {
		this.carBrandSeries = carBrandSeries;
	}

	public String getKilometers() {
		return kilometers;
	}

	public void setKilometers(String kilometers) {
		this.kilometers = kilometers;
	}

	public String getCarOwner() {
		return carOwner;
	}

	public void setCarOwner(String carOwner) {
		this.carOwner = carOwner;
	}

	public String getCarPhone() {
		return carPhone;
	}

	public void setCarPhone(String carPhone) {
		this.carPhone = carPhone;
	}

	public String getFeeDate() {
		return feeDate;
	}

	public void setFeeDate(String feeDate) {
		this.feeDate = feeDate;
	}

	public String getProjectTotal() {
		return projectTotal;
	}

	public void setProjectTotal(String projectTotal) {
		this.projectTotal = projectTotal;
	}

	public String getGoodsTotal() {
		return goodsTotal;
	}

	public void setGoodsTotal(String goodsTotal) {
		this.goodsTotal = goodsTotal;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(String orderTotal) {
		this.orderTotal = orderTotal;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getPrestore() {
		return prestore;
	}

	public void setPrestore(String prestore) {
		this.prestore = prestore;
	}

	public String getArrears() {
		return arrears;
	}

	public void setArrears(String arrears) {
		this.arrears = arrears;
	}

	public String getWxpay() {
		return wxpay;
	}

	public void setWxpay(String wxpay) {
		this.wxpay = wxpay;
	}

	public List<ProjectList> getProjectList() {
		return projectList;
	}

	public void setProjectList(List<ProjectList> projectList) {
		this.projectList = projectList;
	}

	public List<GoodsList> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsList> goodsList) {
		this.goodsList = goodsList;
	}

	/**
	 * One project row. totalPrice is kept as received, not computed: price "100" and count "2"
	 * appear beside whatever totalPrice holds.
	 */
	public static class ProjectList {
		private String projectName;
		private String totalPrice;
		private String price;
		private String count;
		/**
		 * handlers and saleMembers are single strings, not lists; any splitting into names is left
		 * to whoever reads them.
		 */
		private String handlers;
		private String saleMembers;
		/**
		 * useCard is text, so the "1" marking a card-paid row has to be compared as a string.
		 */
		private String useCard;
		/**
		 * Replacements within this row; ReplaceAdapter shows each with its name, "x" and count,
		 * and the price difference with at most two decimals, e.g. 3.0 as "3" and 12.5 as "12.5".
		 */
		private List<ReplaceBean> replaceList;

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getHandlers() {
			return handlers;
		}

		public void setHandlers(String handlers) {
			this.handlers = handlers;
		}

		public String getSaleMembers() {
			return saleMembers;
		}

		public void setSaleMembers(String saleMembers) {
			this.saleMembers = saleMembers;
		}

		public String getUseCard() {
			return useCard;
		}

		public void setUseCard(String useCard) {
			this.useCard = useCard;
		}

		public List<ReplaceBean> getReplaceList() {
			return replaceList;
		}

		public void setReplaceList(List<ReplaceBean> replaceList) {
			this.replaceList = replaceList;
		}
	}

	/**
	 * One goods row: the same fields as ProjectList except handlers and saleMembers, so the two
	 * kinds cannot share one type.
	 */
	public static class GoodsList {
		private String goodsName;
		private String totalPrice;
		private String price;
		/**
		 * price, count and totalPrice behave as in ProjectList: strings kept as received, with
		 * totalPrice never recomputed.
		 */
		private String count;
		private String useCard;
		/**
		 * Same role as ProjectList.replaceList, and likewise null when absent.
		 */
		private List<ReplaceBean> replaceList;

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getUseCard() {
			return useCard;
		}

		public void setUseCard(String useCard) {
			this.useCard = useCard;
		}

		public List<ReplaceBean> getReplaceList() {
			return replaceList;
		}

		public void setReplaceList(List<ReplaceBean> replaceList) {
			this.replaceList = replaceList;
		}
	}
}
