/*
 * Editable customer record holding contact and VIP fields and a list of Cars. clone returns a copy
 * whose car list can be changed on its own.
 */
package com.rennovex.carpp.entity;

import java.util.ArrayList;

public class CustomerInfo implements Cloneable {
	private String name;
	private String vipType;
	private String phone;
	private String address;
	private ArrayList<Cars> cars;
	private String vipnum;
	private int id;
	private int vipTypeId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVipType() {
		return vipType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<Cars> getCars() {
		return cars;
	}

	public void setCars(ArrayList<Cars> cars) {
		this.cars = cars;
	}

	public String getVipnum() {
		return vipnum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVipTypeId() {
		return vipTypeId;
	}

	@Override
	public CustomerInfo clone() {
		try {
			// super.clone copies fields shallowly. The String and int fields need no further
			// copying because Strings cannot change, but the list reference would be shared
			// without the next step.
			CustomerInfo copy = (CustomerInfo) super.clone();
			// The snapshot gets its own car list, so cars added to one are not added to the other.
			if (cars != null) {
				// The new list still refers to the same Cars objects, so setting carnum on a Cars
				// through one copy shows in the other.
				copy.cars = new ArrayList<Cars>(cars);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			// Object.clone throws only when Cloneable is missing, and this class implements it, so
			// this branch is not reached.
			throw new AssertionError(e);
		}
	}
}
