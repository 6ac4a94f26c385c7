/*
 * Groups three lists, of Prestore, Arears and Cards entries, into one object; each list is stored
 * and returned by reference and stays null until its setter runs.
 */
package com.rennovex.carpp.entities;

import java.util.List;

public class SelectCarCheckMethods {
	private List<Prestore> prestore;
	private List<Arears> arears;
	private List<Cards> cards;

	public void setPrestore(List<Prestore> prestore) {
		this.prestore = prestore;
	}

	public List<Prestore> getPrestore() {
		return prestore;
	}

	public void setArears(List<Arears> arears) {
		this.arears = arears;
	}

	public List<Arears> getArears() {
		return arears;
	}

	public void setCards(List<Cards> cards) {
		this.cards = cards;
	}

	public List<Cards> getCards() {
		return cards;
	}
	
}
