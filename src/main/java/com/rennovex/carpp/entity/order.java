/*
 * Holds the summary of one service order: record id, plate number, start, end and fee dates as
 * strings, phone, total price and a numeric status. Most fields are public and also have
 * accessors, so callers may read them either way. feeDate and status are private and are reached
 * only through their accessors.
 */
package com.rennovex.carpp.entity;

public class order {
    public void setServiceRecordId(int ServiceRecordId){
      this.serviceRecordId = ServiceRecordId;
    }
    public int getServiceRecordId(){
      return this.serviceRecordId;
    }
    public int serviceRecordId;
    public void setCarnum(String Carnum){
      this.carnum = Carnum;
    }
    public String getCarnum(){
      return this.carnum;
    }
    public String carnum;
    public void setStartDate(String StartDate){
      this.startDate = StartDate;
    }
    public String getStartDate(){
      return this.startDate;
    }
    public String startDate;
    public void setEndDate(String EndDate){
      this.endDate = EndDate;
    }
    public String getEndDate(){
      return this.endDate;
    }
    public String endDate;
    public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String phone;
    /**
     * The float total has no rounding or range check here; any value, including a negative one, is
     * stored as given.
     */
    public void setTotalPrices(float TotalPrices){
      this.totalPrices = TotalPrices;
    }
    public float getTotalPrices(){
      return this.totalPrices;
    }
    public float totalPrices;

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
    }

    private String feeDate;



    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status;
}
