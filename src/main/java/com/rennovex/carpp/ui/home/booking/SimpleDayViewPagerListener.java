/*
 * Keeps the SimpleDayView pages of an endless pager in step with each other. When a page is
 * selected it gets the dates that start at today plus four days per position, and the listener is
 * told the year-week of the stored dater. setDater moves the current page's columns and highlight
 * to a date, and setClickDater copies a highlight to every page except the current one.
 */
package com.rennovex.carpp.ui.home.booking;

import com.rennovex.carpp.adapter.EndlessPagerAdapter;
import com.rennovex.carpp.ui.utils.Dater;

public class SimpleDayViewPagerListener extends
		EndlessViewPagerListener<SimpleDayView> {

	private Dater dater;

	public SimpleDayViewPagerListener(EndlessPagerAdapter<SimpleDayView> adapter,Dater dater) {
		super(adapter);
		this.dater = dater;
	}

	public void setDater(Dater dater) {
		this.dater = dater;
		getCurrentView().setDater(dater);
		getCurrentView().setClickDater(dater);
	}

	public void setClickDater(Dater dater) {
		// Skips currentIndex, so only the other pages get the new highlight.
		for (int i =0 ;i<views.size();i++) {
		if(i!=currentIndex){
			getView(i).setClickDater(dater);
		}
		}
	}

	@Override
	protected void leftPageSelected(int position) {
		 // A page keeps its own four days, the ones whose counts it shows.
		 getView(position).setDater(Dater.getCurrentDater().addDay(position * 4));
	}

	@Override
	protected void rightPageSelected(int position) {
		 // Same rule as on the left side, e.g. position 3 starts twelve days after today.
		 getView(position).setDater(Dater.getCurrentDater().addDay(position * 4));
	}

	private OnWeekOfYearChangeListener listener;

	@Override
	protected void setOnPageSelectedListener() {
		if (listener != null) {
			// Reports the stored dater, which only setDater or the constructor changes; selecting
			// a page does not.
			listener.daterWeekOfYear(dater.getDaterYW());
		}
	}

	public void setOnWeekOfYearChangeListener(OnWeekOfYearChangeListener listener) {
		this.listener = listener;
	}

	public interface OnWeekOfYearChangeListener {

		public void daterWeekOfYear(String yearWeek);

	}
}
