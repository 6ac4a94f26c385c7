/*
 * Feeds a grid of popup-menu cells from two parallel arrays, drawable resource ids and labels.
 * Each row is inflated from popup_menuitem, and its icon and label views are cached in a
 * ViewHolder kept as the row's tag. The item count comes from the icon array, so the name array
 * must be at least as long. getItem and getItemId return placeholders (null and 0), so click
 * handling has to work from the position.
 */
package com.rennovex.carpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovex.carpp.R;

public class GridViewAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		ImageView m_ivIcon = null;
		TextView m_tvName = null;
	}

	private Context m_oContext;
	private LayoutInflater m_layoutInflater;

	private int[] m_arrFunctionIcons;
	private String[] m_arrFunctionNames;

	public GridViewAdapter(Context a_oContext, int[] a_arrIcons, String[] a_arrNames)
	{
		this.m_oContext = a_oContext;
		this.m_arrFunctionIcons = a_arrIcons;
		this.m_arrFunctionNames = a_arrNames;

		this.m_layoutInflater = (LayoutInflater) this.m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		return this.m_arrFunctionIcons.length;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder m_oViewHolder = null;

		if (convertView == null)
		{
			convertView = this.m_layoutInflater.inflate(R.layout.popup_menuitem, null);

			m_oViewHolder = new ViewHolder();
			m_oViewHolder.m_ivIcon = (ImageView) convertView.findViewById(R.id.popupitem_icon);
			m_oViewHolder.m_tvName = (TextView) convertView.findViewById(R.id.popupitem_name);

			convertView.setTag(m_oViewHolder);
		}
		else
		{
			m_oViewHolder = (ViewHolder) convertView.getTag();
		}

		// An icon id of 0 skips binding, which leaves the row as inflated or as last bound. A real
		// icon with a null or empty label hides both views. For example, icons {a, b} with names
		// {"Share", ""} show the first cell and blank the second.
		if (this.m_arrFunctionIcons[position] != 0)
		{
			m_oViewHolder.m_ivIcon.setImageResource(this.m_arrFunctionIcons[position]);

			if ((this.m_arrFunctionNames[position] != null) && (this.m_arrFunctionNames[position].length() > 0))
			{
				m_oViewHolder.m_ivIcon.setVisibility(View.VISIBLE);
				m_oViewHolder.m_tvName.setVisibility(View.VISIBLE);
				m_oViewHolder.m_tvName.setText(this.m_arrFunctionNames[position]);
			}
			else
			{
				m_oViewHolder.m_ivIcon.setVisibility(View.GONE);
				m_oViewHolder.m_tvName.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
}
