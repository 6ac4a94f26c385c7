/*
 * Lists selected Project entries in item_selected_project rows, each showing the name, the price
 * in an editable field and a marker for projects of type 1. Rows are read from listData by
 * position, and getItem returns no object.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.Project;

import java.util.List;

/**
 * 描述 :  已选择的项目适配器
 */
public class ProjectAdatper extends BaseAdapter {

	private List<Project> listData;
	private Context mContext = null;

	private int showType = 0;

	/**
	 * @param context
	 * @param listData
	 */
	public ProjectAdatper(Context context, List<Project> listData) {
		this.mContext = context;
		this.listData = listData;
	}

	/**
	 * @param context
	 * @param listData
	 * @param showType
	 */
	public ProjectAdatper(Context context, List<Project> listData, int showType) {
		this.mContext = context;
		this.listData = listData;
		this.showType = showType;
	}

	@Override
	public int getCount() {
		// listData must be non-null and is held by reference, not copied.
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
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.item_selected_project, parent, false);
			// The long-click listener is cleared only when a row is first inflated; recycled rows
			// keep that state.
			holder.sel_project_left = contentView.findViewById(R.id.sel_project_left);
			//清除长按事件
			holder.sel_project_left.setOnLongClickListener(null);
			holder.name = (TextView) contentView.findViewById(R.id.sel_project_name);
			holder.price = (EditText) contentView.findViewById(R.id.sel_project_price_et);
			holder.top_sign_iv = (ImageView) contentView.findViewById(R.id.top_sign_iv);
			
			holder.add_project_count_iv = (ImageView) contentView.findViewById(R.id.top_sign_iv);
			
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		Project msg = listData.get(position);
		holder.name.setText(msg.getServiceName());
		// The price is written as text with String.valueOf; nothing here copies edits in the field
		// back into the Project.
		holder.price.setText(String.valueOf(msg.getPrice()));
		
		//热门标志
    	if (msg.getType() == 1) {
    		// Both branches set visibility, so a recycled row that showed a type 1 project does
    		// not keep its marker.
    		holder.top_sign_iv.setVisibility(View.VISIBLE);
		}else{
			holder.top_sign_iv.setVisibility(View.GONE);
		}
		return contentView;
	}

	public class ViewHolder {
		TextView name;// 项目名称
		EditText price;// 项目价格
		View sel_project_left;
		ImageView top_sign_iv;
		ImageView add_project_count_iv;
	}
}
