/*
 * Shows the chosen service items in a grid, one "name(count)" cell per entry, using
 * gv_item_selected_project. Each cell's delete icon lowers that item's count in the list the
 * caller passed in, which this adapter holds by reference. It then rebinds the grid so the new
 * count appears. Entries stay in the list even when their count reaches 0.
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
import com.rennovex.carpp.entity.Project;

import java.util.List;

/**
 * 
 * @Project Description : 已添加的服务菜单
 * @Class Description : 已添加的服务菜单
 */
public class SelectedProjeceGVAdapter extends BaseAdapter {

	private Context context;
	private List<Project> listData;

	public SelectedProjeceGVAdapter(Context context, List<Project> listData) {
		this.context = context;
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
	public View getView(final int position, View v, ViewGroup parent) {
		Holder holder;
		// Copies the position for the click handler below, which reads it when the icon is tapped.
		final int index = position;
		if (v == null) {
			holder = new Holder();
			v = LayoutInflater.from(context).inflate(
					R.layout.gv_item_selected_project, null);
			holder.selected_projece_tv = (TextView) v
					.findViewById(R.id.selected_projece_tv);
			holder.imageView = (ImageView) v.findViewById(R.id.delect_count_iv);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		holder.selected_projece_tv.setText(listData.get(position)
				.getServiceName() + "(" + listData.get(position).getCount()
				+ ")");

		// A new listener is set on every bind. This way a recycled cell's icon always acts on the
		// position the cell now shows, not the one it was first built for.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count never goes below 0, and the grid is rebound to show it.
				if (listData.get(index).getCount() > 0) {
					listData.get(index).setCount(listData.get(index).getCount() - 1);
				}
				notifyDataSetChanged();
			}
		});

		return v;
	}

	private class Holder {
		private TextView selected_projece_tv;
		private ImageView imageView;
	}
}
