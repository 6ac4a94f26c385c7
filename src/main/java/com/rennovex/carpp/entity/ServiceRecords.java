package com.rennovex.carpp.entity;

import java.util.List;

/**
 * Holds one service or consumption record for a car: the date, how the total was split across
 * discount, coupon, member card, stored-value card, card swipe and wxChat amounts, plus store,
 * dealer, plate, phone and membership details. It also holds the list of Project items performed.
 * The class only stores values set by its caller; it sums nothing and checks no totals.
 */
public class ServiceRecords {
	private String setDate;				/*消费日期*/
	/**
	 * The amount fields use boxed Float, so they read null when never set; arithmetic that
	 * auto-unboxes them throws NullPointerException unless the caller checks first.
	 */
	private Float  totalPrices;    		/*订单实付总额*/
	private String mileage;				/*里程数*/
	private Float  privilege; 			/*会员享受的优惠价格*/
	private Float  currencyPrice; 		/*优惠劵抵扣的价格*/
	private Float  cardPrice; 			/*会员卡消费*/
	private Float  prestorePrice; 		/*储值卡消费*/
	private Float  creditPrice; 			/*刷卡金额*/
	private String storeName; 			/*门店名称*/
	private int    bclId;       	/*车商id*/
	private String carnum;     			/*车牌号*/
	private String bclName;   			/*车行名称*/
	private String phone;      			/*联系电话*/
	private int    vipTypeId;   		/*会员类型id*/
	private String vipType;      		/*会员类型*/
	private int serviceTimes; 			/*服务次数*/
	/**
	 * An int flag rather than a boolean, so any value the producer sends is kept as is; it starts
	 * at 0 until set.
	 */
	private int isExistPrestore; 		/*判断该车商是否有储值卡消费*/
	/**
	 * Kept as a String, unlike the Float amounts above, so the balance is shown exactly as the
	 * producer formatted it.
	 */
	private String prestoreRemainPrice; /*储值卡余额*/
	/**
	 * A boxed Double with no description; like the Float amounts it stays null until set, and
	 * toString prints it as "null" in that case.
	 */
	private Double wxChat;
	public Double getWxChat() {
		return wxChat;
	}
	public void setWxChat(Double wxChat) {
		this.wxChat = wxChat;
	}
	public String getSetDate() {
		return setDate;
	}
	public void setSetDate(String setDate) {
		this.setDate = setDate;
	}
	public Float getTotalPrices() {
		return totalPrices;
	}
	public void setTotalPrices(Float totalPrices) {
		this.totalPrices = totalPrices;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public Float getPrivilege() {
		return privilege;
	}
	public void setPrivilege(Float privilege) {
		this.privilege = privilege;
	}
	public Float getCurrencyPrice() {
		return currencyPrice;
	}
	public void setCurrencyPrice(Float currencyPrice) {
		this.currencyPrice = currencyPrice;
	}
	public Float getCardPrice() {
		return cardPrice;
	}
	public void setCardPrice(Float cardPrice) {
		this.cardPrice = cardPrice;
	}
	public Float getPrestorePrice() {
		return prestorePrice;
	}
	public void setPrestorePrice(Float prestorePrice) {
		this.prestorePrice = prestorePrice;
	}
	public Float getCreditPrice() {
		return creditPrice;
	}
	public void setCreditPrice(Float creditPrice) {
		this.creditPrice = creditPrice;
	}
	/**
	 * The projects performed in this service; declared among the accessors, but it is still a
	 * regular field and appears last in toString.
	 */
	private List<Project> service;
	public List<Project> getService() {
		return service;
	}
	public void setService(List<Project> service) {
		this.service = service;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public int getBclId() {
		return bclId;
	}
	public void setBclId(int bclId) {
		this.bclId = bclId;
	}
	public String getCarnum() {
		return carnum;
	}
	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
	public String getBclName() {
		return bclName;
	}
	public void setBclName(String bclName) {
		this.bclName = bclName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getVipTypeId() {
		return vipTypeId;
	}
	public void setVipTypeId(int vipTypeId) {
		this.vipTypeId = vipTypeId;
	}
	public String getVipType() {
		return vipType;
	}
	public void setVipType(String vipType) {
		this.vipType = vipType;
	}
	public int getServiceTimes() {
		return serviceTimes;
	}
	public void setServiceTimes(int serviceTimes) {
		this.serviceTimes = serviceTimes;
	}
	public int getIsExistPrestore() {
		return isExistPrestore;
	}
	public void setIsExistPrestore(int isExistPrestore) {
		this.isExistPrestore = isExistPrestore;
	}
	public String getPrestoreRemainPrice() {
		return prestoreRemainPrice;
	}
	public void setPrestoreRemainPrice(String prestoreRemainPrice) {
		this.prestoreRemainPrice = prestoreRemainPrice;
	}
	@Override
	public String toString() {
		// Prints every field. The service list is rendered by List.toString, so each Project shows
		// through its own toString.
		return "ServiceRecords [setDate=" + setDate + ", totalPrices="
				+ totalPrices + ", mileage=" + mileage + ", privilege="
				+ privilege + ", currencyPrice=" + currencyPrice
				+ ", cardPrice=" + cardPrice + ", prestorePrice="
				+ prestorePrice + ", creditPrice=" + creditPrice
				+ ", storeName=" + storeName + ", bclId=" + bclId + ", carnum="
				+ carnum + ", bclName=" + bclName + ", phone=" + phone
				+ ", vipTypeId=" + vipTypeId + ", vipType=" + vipType
				+ ", serviceTimes=" + serviceTimes + ", isExistPrestore="
				+ isExistPrestore + ", prestoreRemainPrice="
				+ prestoreRemainPrice + ", wxChat="
				+wxChat+", service=" + service + "]";
	}

}
