/*
 * Lists the chosen service projects with a name, a price and a count, which the add and less
 * buttons change in place on the shared list. Pressing less at count 1 removes the row. After each
 * change the adapter redraws and passes the new row count to the listener from
 * setOnCallBaseListener. That listener must be set before any button is tapped, because both click
 * handlers call it directly.
 */
package com.rennovex.carpp.ui.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.Project;

import java.text.DecimalFormat;
import java.util.List;

public class CheckedServiceAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The caller's list is kept by reference, so count changes and removals made here are visible
	 * to the caller.
	 */
	private List<Project> mDataList;
	private OnCallBackCountListener listener;

	public CheckedServiceAdapter(Context context,List<Project> dataList){
		this.context = context;
		this.mDataList = dataList;
	}
	
	public void setOnCallBaseListener(OnCallBackCountListener listener){
		this.listener = listener;
	}
	public interface OnCallBackCountListener{
		void onCallBackCount(int num);
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Builds the holder only for a new view and otherwise reuses the one stored in the view's
		// tag, so each view calls findViewById once.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_checked, null);
			holder = new ViewHolder();
			holder.sevName = (TextView) convertView.findViewById(R.id.service_name);
			holder.sevPrice = (TextView) convertView.findViewById(R.id.service_price);
			holder.sevNum = (TextView) convertView.findViewById(R.id.service_num);
			holder.addTv = (TextView) convertView.findViewById(R.id.add);
			holder.lessTv = (TextView) convertView.findViewById(R.id.less);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Project project = mDataList.get(position);
		holder.sevName.setText(project.getServiceName());
		holder.sevPrice.setText(project.getPrice()+"");
		// Zero shows "0.00" by appending "0" to "0.0". Prices of 1 or more use ".00", so 12.5
		// shows "12.50". Smaller prices skip that pattern, which would drop the leading zero, so
		// 0.5 stays "0.5".
		if (project.getPrice() == 0.0) {
			holder.sevPrice.setText(project.getPrice()+ "0");
		} else if (project.getPrice() >= 1) {
			DecimalFormat decimalFormat = new DecimalFormat(".00");
			String priceString = decimalFormat.format(project.getPrice());// format 返回的是字符串
			holder.sevPrice.setText(priceString);
		} else {
			holder.sevPrice.setText(project.getPrice()+"");
		}
		holder.sevNum.setText(project.getCount()+"");
		holder.addTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int addNum = mDataList.get(position).getCount();
				mDataList.get(position).setCount(addNum+1);
				notifyDataSetChanged();
				// Reports the number of rows, not the total of the counts.
				listener.onCallBackCount(mDataList.size());
			}
		});
		holder.lessTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int lessNum = mDataList.get(position).getCount();
				// Going below 1 removes the row instead of storing a count of 0.
				if(lessNum == 1){
					mDataList.remove(position);
				}else{
					mDataList.get(position).setCount(lessNum-1);
				}
				notifyDataSetChanged();
				listener.onCallBackCount(mDataList.size());
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		TextView sevName;
		TextView sevPrice;
		TextView sevNum;
		TextView addTv;
		TextView lessTv;
		
	}

}
