/*
 * Holds one type name, read-only; nothing in this class sets it.
 */
package com.rennovex.carpp.entity;

public class RememberType {
	private String typeName;

	public String getTypeName() {
		return typeName;
	}
}
