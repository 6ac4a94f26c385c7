/*
 * Lists service items as rows split into two parts: a left part holding the name and price, and a
 * right panel with edit and delete text. getView inflates a fresh row on every call and sizes the
 * right panel to the width given to the constructor. A right-item click listener can be registered
 * through the setter, and its interface passes the clicked view and the row position.
 */
package com.rennovex.carpp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.Project;

import java.util.List;

/**
 * 类名称：SwipeAdapter
 * 类描述：带右侧滑动菜单的服务项目列表
 */
public class SwipeAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Width in pixels given to the right panel's layout params. A value of 0 leaves the panel with
	 * no width.
	 */
	private int mRightWidth = 0;
	private List<Project> data;

	public SwipeAdapter(Context ctx, List<Project> listData, int rightWidth) {
		mContext = ctx;
		this.data = listData;
		mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// convertView is not used, so each bind builds and looks up a new row. The tag set below
		// is never read back in this class.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.addproject_lv_item, parent, false);
		holder = new ViewHolder();
		holder.item_left = (LinearLayout) view
				.findViewById(R.id.addproject_left);
		holder.item_right = (LinearLayout) view
				.findViewById(R.id.addproject_right);
		holder.name = (TextView) view.findViewById(R.id.addproject_name);
		holder.price = (TextView) view.findViewById(R.id.addproject_price);
		holder.edit = (TextView) view.findViewById(R.id.item_right_txt_edit);
		holder.delete = (TextView) view.findViewById(R.id.item_right_txt_delete);

		view.setTag(holder);

		// The left part is set to match its parent, and the right panel gets exactly mRightWidth.
		// These params override any sizes from the layout file.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		Project msg = (Project) data.get(position);
		holder.name.setText(msg.getServiceName());
		// The price is turned into text with String.valueOf, so it shows with no currency sign or
		// formatting.
		holder.price.setText(String.valueOf(msg.getPrice()));

		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		return view;

	}

	private onRightItemClickListener mListener = null;

    public void setOnRightItemClickListener(onRightItemClickListener listener){
    	mListener = listener;
    }

    /**
     * Callback for taps on the right panel, given the tapped view and the row position.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    static class ViewHolder {
        LinearLayout item_right;
        LinearLayout item_left;
        TextView name ;
        TextView price ;
        TextView edit ;
        TextView delete ;
    }
}
