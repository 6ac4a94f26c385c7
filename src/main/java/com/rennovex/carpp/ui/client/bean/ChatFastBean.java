/*
 * Holds one quick-reply text string, with a getter, a setter and a toString that prints it.
 */
package com.rennovex.carpp.ui.client.bean;

public class ChatFastBean{

	private String quickContent;

	public String getQuickContent() {
		return quickContent;
	}

	public void setQuickContent(String quickContent) {
		this.quickContent = quickContent;
	}

	@Override
	public String toString() {
		return "ChatFastBean [quickContent=" + quickContent + "]";
	}
	
}
