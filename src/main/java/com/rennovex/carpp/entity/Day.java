/*
 * Holds one day's orders with a money total and a count. The fields are public as well as having
 * accessors, so callers can bypass the setters, and nothing ties countAll or totalMoney to the
 * list.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class Day {

    public List<order> carServices;
    public double totalMoney;
    public int countAll;

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }

    public int getCountAll() {
        return countAll;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setCarServices(List<order> carServices) {
        this.carServices = carServices;
    }

    public List<order> getCarServices() {
        return carServices;
    }
}
