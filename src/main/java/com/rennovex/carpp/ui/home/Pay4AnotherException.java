/*
 * Checked exception that carries only a message string.
 */
package com.rennovex.carpp.ui.home;

public class Pay4AnotherException extends Exception {

	private static final long serialVersionUID = -1890649371316937913L;

	public Pay4AnotherException(String message) {
		super(message);
	}
}
