/*
 * Holds one service name, read-only; ReservationDetail keeps its services as a list of these.
 */
package com.rennovex.carpp.entity;

public class Service {
	private String serviceName;

	public String getServiceName() {
		return serviceName;
	}
}
