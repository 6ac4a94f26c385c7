/*
 * Groups a statistics result: an int count, a double money total and a list of per-service entries
 * of any element type T. Everything is public with matching accessors, and there is no logic tying
 * the count or total to the list.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class statistice<T> {
    public void setCountAll(int CountAll){
      this.countAll = CountAll;
    }
    public int getCountAll(){
      return this.countAll;
    }
    public int countAll;
    public void setTotalMoney(double TotalMoney){
      this.totalMoney = TotalMoney;
    }
    public double getTotalMoney(){
      return this.totalMoney;
    }
    public double totalMoney;
    public void setCarServices(List<T> CarServices){
      this.carServices = CarServices;
    }
    public List<T> getCarServices(){
      return this.carServices;
    }
    public List<T> carServices;
}
