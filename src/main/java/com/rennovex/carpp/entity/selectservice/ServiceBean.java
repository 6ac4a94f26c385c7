/*
 * Holds a service category, with its id, name and parent id, and the list of service items under
 * it. Each item carries its price, cost, work-hour entry, handler and sale commission data. Both
 * the outer class and the nested item class are Serializable, so a category can be passed whole
 * with its items.
 */
package com.rennovex.carpp.entity.selectservice;

import java.io.Serializable;
import java.util.List;

public class ServiceBean implements Serializable {
	private static final long serialVersionUID = 1L;


	private int svtId;
	private String svtName;
	/**
	 * The parent id is a string that defaults to "0", so a category whose parent was never set
	 * still reports "0" rather than null.
	 */
	private String pid = "0";// 父ID
	/**
	 * Stays null until setSviList is called; callers that iterate it must check for that.
	 */
	private List<SviListBean> sviList;

	public int getSvtId() {
		return svtId;
	}

	public void setSvtId(int svtId) {
		this.svtId = svtId;
	}

	public String getSvtName() {
		return svtName;
	}

	public void setSvtName(String svtName) {
		this.svtName = svtName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public List<SviListBean> getSviList() {
		return sviList;
	}

	public void setSviList(List<SviListBean> sviList) {
		this.sviList = sviList;
	}

	public static class SviListBean implements Serializable {
		private static final long serialVersionUID = 1L;


		private int serId;
		private String serName;
		private float serPrice;
		/**
		 * Cost is kept as an int while the service, handler and sale prices are floats, so a
		 * fractional cost cannot be held here.
		 */
		private int costPrice;
		private int whiid;
		private String whiName;//工时名字
		private float handlerPrice;
		private int handlerType;
		private int saleType;
		private float salePrice;

		public int getHandlerType() {
			return handlerType;
		}

		public void setHandlerType(int handlerType) {
			this.handlerType = handlerType;
		}

		public float getHandlerPrice() {
			return handlerPrice;
		}

		public void setHandlerPrice(float handlerPrice) {
			this.handlerPrice = handlerPrice;
		}

		public int getSaleType() {
			return saleType;
		}

		public void setSaleType(int saleType) {
			this.saleType = saleType;
		}

		public float getSalePrice() {
			return salePrice;
		}

		public void setSalePrice(float salePrice) {
			this.salePrice = salePrice;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		public int getSerId() {
			return serId;
		}

		public void setSerId(int serId) {
			this.serId = serId;
		}

		public String getSerName() {
			return serName;
		}

		public void setSerName(String serName) {
			this.serName = serName;
		}

		public float getSerPrice() {
			return serPrice;
		}

		public void setSerPrice(float serPrice) {
			this.serPrice = serPrice;
		}

		public int getCostPrice() {
			return costPrice;
		}

		public void setCostPrice(int costPrice) {
			this.costPrice = costPrice;
		}

		public int getWhiid() {
			return whiid;
		}

		public void setWhiid(int whiid) {
			this.whiid = whiid;
		}

		public String getWhiName() {
			return whiName;
		}

		public void setWhiName(String whiName) {
			this.whiName = whiName;
		}

		/**
		 * Lists only the item and work-hour fields; the handler and sale price and type values do
		 * not appear in the text.
		 */
		@Override
		public String toString() {
			return "SviListBean [serId=" + serId + ", serName=" + serName
					+ ", serPrice=" + serPrice + ", costPrice=" + costPrice
					+ ", whiid=" + whiid + ", whiName=" + whiName + "]";
		}

	}
}
