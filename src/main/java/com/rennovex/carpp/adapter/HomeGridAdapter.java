/*
 * Fills the home screen grid from parallel arrays of labels and background resources, and overlays
 * a count badge on three cells: bookings, violation orders and insurance messages. Each row is
 * inflated from home_grid_item once and its views are cached in a ViewHolder tag. A cell gets a
 * badge by comparing its label text with string resources, not by its position, so the badge
 * follows the label wherever it sits in the array. Counts are public fields with setters. A new
 * value appears only when the grid next calls getView, for example after notifyDataSetChanged.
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
import com.rennovex.carpp.ui.base.BaseViewHolder;

public class HomeGridAdapter extends BaseAdapter {
	private Context mContext;
	public String[] img_text;
	public int[] imgs;
	public int bookingCount;
	public int violationsOrderCount;
	public int insuranceMsgCount;

	/**
	 * Leaves both arrays null, so they must be set through the public fields before the grid asks
	 * for a count.
	 */
	public HomeGridAdapter(Context mContext) {
		this.mContext = mContext;

	}

	public HomeGridAdapter(Context mContext, String[] img_text, int[] imgs,
			int bookingCount, int violationsOrderCount, int insuranceMsgCount) {
		this.mContext = mContext;
		this.img_text = img_text;
		this.imgs = imgs;

		this.bookingCount = bookingCount;
		this.violationsOrderCount = violationsOrderCount;
		this.insuranceMsgCount = insuranceMsgCount;
	}

	@Override
	public int getCount() {
		// The count comes from the label array, and imgs must have at least as many entries.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getBookingCount() {
		return bookingCount;
	}

	public void setBookingCount(int bookingCount) {
		this.bookingCount = bookingCount;
	}

	public int getViolationsOrderCount() {
		return violationsOrderCount;
	}

	public void setViolationsOrderCount(int violationsOrderCount) {
		this.violationsOrderCount = violationsOrderCount;
	}

	public int getInsuranceMsgCount() {
		return insuranceMsgCount;
	}

	public void setInsuranceMsgCount(int insuranceMsgCount) {
		this.insuranceMsgCount = insuranceMsgCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_grid_item, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.m_iv = (ImageView) convertView
					.findViewById(R.id.iv_item);
			mViewHolder.m_tv = (TextView) convertView
					.findViewById(R.id.tv_item);
			mViewHolder.total_count_tv = BaseViewHolder.get(convertView, R.id.total_count_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.m_iv.setBackgroundResource(imgs[position]);
		mViewHolder.m_tv.setText(img_text[position]);
		
		// Booking and violation badges show for any nonzero count, while the insurance badge shows
		// only for a count above zero. Each badge is capped at two digits, so 42 shows "42" and
		// 150 shows "99+".
		if(mViewHolder.m_tv.getText().equals(mContext.getResources().getString
				(R.string.customers_booking_str)) && bookingCount!=0) {
			
			if(bookingCount>99){
				mViewHolder.total_count_tv.setText("99+");
			}else {
				mViewHolder.total_count_tv.setText(new StringBuilder(String.valueOf(bookingCount)).toString());
		
			}
			mViewHolder.total_count_tv.setVisibility(View.VISIBLE);
			
		}else if(mViewHolder.m_tv.getText().equals(mContext.getResources().getString
				(R.string.home_violations_order_str)) && violationsOrderCount!=0) {
			
			if(violationsOrderCount>99){
				mViewHolder.total_count_tv.setText("99+");
			}else {
				mViewHolder.total_count_tv.setText(new StringBuilder(String.valueOf(violationsOrderCount)).toString());
		
			}
			mViewHolder.total_count_tv.setVisibility(View.VISIBLE);
			
		}else if(mViewHolder.m_tv.getText().equals(mContext.getResources().getString
				(R.string.home_insurance_str)) && insuranceMsgCount>0) {
			
			if(insuranceMsgCount>99){
				mViewHolder.total_count_tv.setText("99+");
			}else {
				mViewHolder.total_count_tv.setText(new StringBuilder(String.valueOf(insuranceMsgCount)).toString());
		
			}
			mViewHolder.total_count_tv.setVisibility(View.VISIBLE);
			
		}else {
			// The holder is recycled, so hiding the badge here stops a cell that showed one from
			// keeping it after it is rebound to a label without a badge.
			mViewHolder.total_count_tv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView m_iv;
		TextView m_tv;
		TextView total_count_tv;
	}
}
