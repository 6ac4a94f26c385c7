package com.rennovex.carpp.ui.home.booking;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.rennovex.carpp.adapter.EndlessPagerAdapter;

import java.util.List;

/**
 * Tells a swipe to the next page from one to the previous page of an EndlessPagerAdapter, and
 * gives the index of the view that now shows. A jump of more than one page (a new adapter or a
 * set position) only moves the current index.
 */
public abstract class EndlessViewPagerListener<T extends View> implements ViewPager.OnPageChangeListener {

	protected List<T> views;
	protected int currentIndex = 0;
	private EndlessPagerAdapter<T> adapter;
	private int lastPosition;

	public EndlessViewPagerListener(EndlessPagerAdapter<T> adapter) {
		this.adapter = adapter;
		this.views = adapter.getViews();
		this.lastPosition = adapter.getStartPosition();
	}

	public T getView(int index) {
		return views.get(index);
	}

	public T getCurrentView() {
		return views.get(currentIndex);
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = adapter.getIndex(position);
		if (position == lastPosition + 1) {
			rightPageSelected(currentIndex);
		} else if (position == lastPosition - 1) {
			leftPageSelected(currentIndex);
		}
		lastPosition = position;
		setOnPageSelectedListener();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** The view at index is entered by a swipe to the left (the previous page). */
	protected abstract void leftPageSelected(int index);

	/** The view at index is entered by a swipe to the right (the next page). */
	protected abstract void rightPageSelected(int index);

	/** Called after every page change. */
	protected abstract void setOnPageSelectedListener();
}
