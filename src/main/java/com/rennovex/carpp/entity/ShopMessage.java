/*
 * Describes one shop's profile: its id, two cwi id fields, two int flags for installation and
 * cosmetology, a trade price, and counts of customers, employees and parking spaces. Every field
 * is a plain value with a getter and setter. The int fields read 0 until set.
 */
package com.rennovex.carpp.entity;

public class ShopMessage {
    private int shopId;
    private int cwiParent;
    private int cwiSeed;
    private int isInstall;
    private int isCosmetology;
    /**
     * The only String field here; it stays null until set, while the int fields fall back to 0.
     */
    private String tradePrice;
    private int customer;
    private int employees;
    private int parkingSpaces;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getCwiParent() {
        return cwiParent;
    }

    public void setCwiParent(int cwiParent) {
        this.cwiParent = cwiParent;
    }

    public int getCwiSeed() {
        return cwiSeed;
    }

    public void setCwiSeed(int cwiSeed) {
        this.cwiSeed = cwiSeed;
    }

    public int getIsInstall() {
        return isInstall;
    }

    public void setIsInstall(int isInstall) {
        this.isInstall = isInstall;
    }

    public int getIsCosmetology() {
        return isCosmetology;
    }

    public void setIsCosmetology(int isCosmetology) {
        this.isCosmetology = isCosmetology;
    }

    public String getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(String tradePrice) {
        this.tradePrice = tradePrice;
    }

    public int getCustomer() {
        return customer;
    }

    public void setCustomer(int customer) {
        this.customer = customer;
    }

    public int getEmployees() {
        return employees;
    }

    public void setEmployees(int employees) {
        this.employees = employees;
    }

    public int getParkingSpaces() {
        return parkingSpaces;
    }

    public void setParkingSpaces(int parkingSpaces) {
        this.parkingSpaces = parkingSpaces;
    }
}
