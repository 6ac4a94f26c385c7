/*
 * Backs a grid of input keys, where each cell shows an icon and a label from two parallel arrays.
 * Cells are inflated from car_num_keyboard_item and cached through a ViewHolder kept as the row's
 * tag. A label of a single space marks the delete key and swaps its icon. Item lookups return null
 * and id 0, so click handling works from the position.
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

public class InputBtnAdapter extends BaseAdapter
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

	public InputBtnAdapter(Context a_oContext, int[] a_arrIcons, String[] a_arrNames)
	{
		this.m_oContext = a_oContext;
		this.m_arrFunctionIcons = a_arrIcons;
		this.m_arrFunctionNames = a_arrNames;

		this.m_layoutInflater = (LayoutInflater) this.m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		// The count comes from the icon array, so the label array must be at least as long.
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
			convertView = this.m_layoutInflater.inflate(R.layout.car_num_keyboard_item, null);

			m_oViewHolder = new ViewHolder();
			m_oViewHolder.m_ivIcon = (ImageView) convertView.findViewById(R.id.popupitem_icon);
			m_oViewHolder.m_tvName = (TextView) convertView.findViewById(R.id.popupitem_name);

			convertView.setTag(m_oViewHolder);
		}
		else
		{
			m_oViewHolder = (ViewHolder) convertView.getTag();
		}

		// A zero icon id leaves the cell untouched. A non-empty label shows both views, and a
		// label of " " then replaces the icon with delete_btn_input_bg. For example, names {"A", "
		// "} give a letter key and a delete key.
		if (this.m_arrFunctionIcons[position] != 0)
		{
			m_oViewHolder.m_ivIcon.setImageResource(this.m_arrFunctionIcons[position]);

			if ((this.m_arrFunctionNames[position] != null) && (this.m_arrFunctionNames[position].length() > 0))
			{
				m_oViewHolder.m_ivIcon.setVisibility(View.VISIBLE);
				m_oViewHolder.m_tvName.setVisibility(View.VISIBLE);
				m_oViewHolder.m_tvName.setText(this.m_arrFunctionNames[position]);
				if(" ".equals(this.m_arrFunctionNames[position])){
					m_oViewHolder.m_ivIcon.setImageResource(R.drawable.delete_btn_input_bg);
				}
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
