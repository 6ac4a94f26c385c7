/*
 * Groups the recharge statistics list and the gift statistics list so both are returned together
 * as one object; each list stays null until set.
 */
package com.rennovex.carpp.entity;

import java.util.List;

public class TurnOverStatistics {
	/**充值统计**/
	private List<CountReCharge> countReCharge;
	/**赠送统计**/
	private List<CountTurnOver> countTurnOver;
	
	public List<CountTurnOver> getCountTurnOver() {
		return countTurnOver;
	}
	public void setCountTurnOver(List<CountTurnOver> countTurnOver) {
		this.countTurnOver = countTurnOver;
	}
	public List<CountReCharge> getCountReCharge() {
		return countReCharge;
	}
	public void setCountReCharge(List<CountReCharge> countReCharge) {
		this.countReCharge = countReCharge;
	}
	
}
