package com.rennovex.carpp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages that repeat without end: page p shows view p % size. With fewer than three views two
 * neighbouring pages would need the same view, so then the pages are just the views, once.
 */
public class EndlessPagerAdapter<T extends View> extends PagerAdapter
{
	/** Pages on each side of the start page. */
	private static final int HALF = 10000;

	private List<T> views;

	/** The page each view was last added for. */
	private final Map<View, Integer> pageOfView = new HashMap<>();

	public EndlessPagerAdapter(List<T> views)
	{
		this.views = views;
	}

	public List<T> getViews()
	{
		return views;
	}

	public boolean isEndless()
	{
		return views.size() >= 3;
	}

	/** The first page shown: view 0, with HALF pages to either side. */
	public int getStartPosition()
	{
		return isEndless() ? HALF / views.size() * views.size() : 0;
	}

	public int getIndex(int position)
	{
		return position % views.size();
	}

	@Override
	public int getCount()
	{
		return isEndless() ? 2 * HALF : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		T view = views.get(getIndex(position));
		// A view left in the pager by a page of the previous cycle is moved, not added twice.
		if (view.getParent() != null)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		pageOfView.put(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// A view already moved to a page of another cycle stays where it is.
		Integer page = pageOfView.get(object);
		if (page == null || page == position)
		{
			container.removeView((View) object);
			pageOfView.remove(object);
		}
	}
}
