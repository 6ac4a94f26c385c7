/*
 * Feeds member names into gv_item_member grid cells, taken either from plain strings or from
 * SaleMember objects. The type field picks the source: 1 reads saleMemberListData and any other
 * value reads listData, the same way in getCount, getItem and getView.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.SaleMember;

import java.util.List;

/**
 * 描述：员工适配器
 */
public class MemberGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> listData;
	private List<SaleMember> saleMemberListData;
	/**
	 * 0 selects listData; only the three-argument constructor sets it.
	 */
	private int type = 0;
	
	/**
	 * 当type为0时使用此方法
	 * 
	 * @param context
	 * @param listData
	 */
	public MemberGridViewAdapter(Context context, List<String> listData) {
		this.context = context;
		this.listData = listData;
	}
	
	/**
	 * 当type为1时使用此方法
	 * 
	 * @param context
	 * @param saleMemberListData
	 * @param type
	 */
	public MemberGridViewAdapter(Context context, List<SaleMember> saleMemberListData,int type) {
		this.context = context;
		this.saleMemberListData = saleMemberListData;
		this.type = type;
	}

	@Override
	public int getCount() {
		// The list for the chosen type must be non-null; the other list is never read.
		return type == 1 ? saleMemberListData.size() : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return type == 1 ? saleMemberListData.get(position) : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Views are looked up once at inflation and kept in a Holder tag, so recycled cells skip
		// findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gv_item_member, null);
			holder.selected_member_tv = (TextView) convertView.findViewById(R.id.selected_member_tv);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_delect_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// In both modes only the name text is rebound for each cell.
		if(type == 1){
			String nameStr = saleMemberListData.get(position).getSaleMemberName();
			holder.selected_member_tv.setText(nameStr);
		}else{
			String keywordsStr = listData.get(position);
			holder.selected_member_tv.setText(keywordsStr);
		}
		return convertView;
	}

	private class Holder {
		private TextView selected_member_tv;
		private ImageView imageView;
	}

}
