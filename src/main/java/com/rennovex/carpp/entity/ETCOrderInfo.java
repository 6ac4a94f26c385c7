/*
 * Read-only details of one order: status, car number, customer name and phone, bank and type
 * names, order and deal dates, salesman and salesman phone, week name, prize price and three int
 * ids. All dates stay as unparsed Strings.
 */
package com.rennovex.carpp.entity;

public class ETCOrderInfo {
	private int status;
	private String carNum;
	private String name;
	private String phone;
	private String bankName;
	private String etcTypeName;
	private String orderDate;
	private String salesman;
	private String salesmanPhone;
	private String dealDate;
	private String weekName;
	/**
	 * prizePrice is text, not a number. Parsing it with Double.parseDouble throws
	 * NumberFormatException on non-numeric content.
	 */
	private String prizePrice;
	private int wechatId;
	private int bclId;
	private int etcOrderId;

	public int getStatus() {
		return status;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getBankName() {
		return bankName;
	}

	public String getEtcTypeName() {
		return etcTypeName;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getSalesman() {
		return salesman;
	}

	public String getSalesmanPhone() {
		return salesmanPhone;
	}

	public String getDealDate() {
		return dealDate;
	}

	public String getWeekName() {
		return weekName;
	}

	public String getPrizePrice() {
		return prizePrice;
	}

	public int getWechatId() {
		return wechatId;
	}

	public int getBclId() {
		return bclId;
	}

	public int getEtcOrderId() {
		return etcOrderId;
	}
}
