package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.SelectGoodsType;

import java.util.List;

/**
 * 
 * @功能描述:配件类别列表
 * 
 * @File name: GoodsModuleAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class GoodsModuleAdapter extends BaseAdapter {
	private Context mContext;
	private List<SelectGoodsType> listData;

	public GoodsModuleAdapter(Context context, List<SelectGoodsType> listData) {
		this.mContext = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_name, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.select_name_tv);
		SelectGoodsType item = listData.get(position);
		nameTv.setText(item.getGoodsTypeName());
		// A row with isSelected 1 is highlighted.
		boolean selected = item.getIsSelected() == 1;
		nameTv.setSelected(selected);
		return convertView;
	}
}
