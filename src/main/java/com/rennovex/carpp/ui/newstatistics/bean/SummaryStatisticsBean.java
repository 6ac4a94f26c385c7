package com.rennovex.carpp.ui.newstatistics.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Turnover rows of one period: ServiceDayList rows for a day, ServiceYMList rows for a month or
 * a year.
 */
public class SummaryStatisticsBean<T> {
	private List<T> serviceList;

	public List<T> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<T> serviceList) {
		this.serviceList = serviceList;
	}

	/**
	 * One entry of a day: type "1" a service order, "2" a prestore, "3" a card sale, "4" a card
	 * recharge; relationId is the order number or the card id.
	 */
	public static class ServiceDayList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String type;
		private String relationId;
		private String title;
		private String subTitle;
		private String price;
		private String detail;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getRelationId() {
			return relationId;
		}

		public void setRelationId(String relationId) {
			this.relationId = relationId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}
	}

	/**
	 * The total of one day (in a month) or one month (in a year): its turnover and service count.
	 */
	public static class ServiceYMList {
		private String date;
		private String price;
		private String serviceTime;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getServiceTime() {
			return serviceTime;
		}

		public void setServiceTime(String serviceTime) {
			this.serviceTime = serviceTime;
		}
	}
}
