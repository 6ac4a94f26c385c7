/*
 * Binds a list of income and expense records to rows of item_remember_records, one row per list
 * entry and in list order. getView reuses a recycled row's ViewHolder when Android passes one,
 * then fills the day header, the type name, the coloured type label and the price. The day header
 * shows only at the start of each run of equal record times, so records are expected to arrive
 * grouped by time.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.RememberRecords;

import java.util.List;

public class RememberRecordsAdapt extends BaseAdapter {
	private Context mContext = null;
	private List<RememberRecords> listData;

	public RememberRecordsAdapt(Context mContext,
			List<RememberRecords> listData) {
		super();
		this.mContext = mContext;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// The row count follows the size of the list at call time, and the list is kept by
		// reference, so entries the caller adds appear once the adapter is notified.
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_remember_records, parent, false);
			holder.letter = (TextView) convertView
					.findViewById(R.id.records_time_tv);
			holder.name = (TextView) convertView
					.findViewById(R.id.records_type_name_tv);
			holder.price = (TextView) convertView
					.findViewById(R.id.records_price_tv);

			holder.type_tv = (TextView) convertView
					.findViewById(R.id.records_type_tv);

			convertView.setTag(holder);
		} else {
			// On recycled rows every field below is written again, and the header visibility is
			// set in each branch, so nothing from the earlier row carries over.
			holder = (ViewHolder) convertView.getTag();
		}
		RememberRecords records = listData.get(position);
		// The header depends on the previous entry: times [3, 3, 5] give "3日" on row 0, no header
		// on row 1 and "5日" on row 2. Row 0 has no previous entry, so it always shows the header.
		if (position > 0) {
			if (!records.getRecordTime().equals(
					listData.get(position - 1).getRecordTime())) {
				holder.letter.setText(records.getRecordTime() + "日");
				holder.letter.setVisibility(View.VISIBLE);
			} else {
				holder.letter.setVisibility(View.GONE);
			}
		} else {
			holder.letter.setText(records.getRecordTime() + "日");
			holder.letter.setVisibility(View.VISIBLE);
		}
		holder.name.setText(records.getTypeName());
		// Type 1 gets the theme colour and the 收入 label. Every other type value gets green and the
		// 支出 label.
		if (records.getType() == 1) {
			holder.price.setTextColor(mContext.getResources().getColor(
					R.color.common_theme_color));
			holder.type_tv.setTextColor(mContext.getResources().getColor(
					R.color.common_theme_color));
		} else {
			holder.price.setTextColor(mContext.getResources().getColor(
					R.color.num_color_green));
			holder.type_tv.setTextColor(mContext.getResources().getColor(
					R.color.num_color_green));
		}
		holder.type_tv.setText(records.getType() == 1 ? "收入" : "支出");
		holder.price.setText(records.getPrice());
		return convertView;
	}

	class ViewHolder {
		TextView letter;
		TextView name;
		TextView price;
		TextView type_tv;

	}
}
