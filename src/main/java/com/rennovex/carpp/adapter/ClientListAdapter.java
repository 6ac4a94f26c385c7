/*
 * Binds a list of ClientList records to rows of myclient_list_item, showing the plate, the total
 * price and a date line whose meaning depends on the status given at construction. Rows follow the
 * view-holder pattern: a new row is inflated once, its child views are cached in a ViewHolder
 * stored as the view's tag, and recycled rows reuse that holder. The adapter keeps the list
 * reference it was given, so changes to that list show after the caller notifies the list view.
 */
package com.rennovex.carpp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.ClientList;

import java.util.List;

public class ClientListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<ClientList> data;
	/**
	 * Status 1 labels the date line with the start date; status 2 labels it with the end date and
	 * also sets the enabled phone icon.
	 */
	private int status = 1;

	public ClientListAdapter(Context mContext, List<ClientList> data, int status) {
		this.mContext = mContext;
		this.data = data;
		this.status = status;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id is not tied to a record once the list changes.
		return position;
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myclient_list_item, parent, false);
			viewHolder.carNum = (TextView) convertView
					.findViewById(R.id.myclient_plate_tv);
			viewHolder.totalPrices = (TextView) convertView
					.findViewById(R.id.client_total_prices_tv);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.client_register_time_tv);
			viewHolder.phone = (ImageButton) convertView
					.findViewById(R.id.call_phone_ib);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClientList msg = data.get(position);
		viewHolder.carNum.setText(msg.getCarnum());
		viewHolder.totalPrices.setText(String.valueOf(msg.getTotalPrices()));
		viewHolder.date.setText(msg.getCarnum());
		if (status == 1) {
			viewHolder.date.setText("登记  "+msg.getStartDate());
		} 
		if(status == 2) {
			viewHolder.date.setText("完成  "+msg.getEndDate());
			viewHolder.phone.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lv_phone_enable));
		}

		return convertView;
	}

	public static class ViewHolder {
		TextView carNum, totalPrices, date;
		ImageButton phone;
	}
}
