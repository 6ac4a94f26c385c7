/*
 * Maps each ModuleListBean to a group row that shows its name in item_module_group. Each
 * ServiceModule in that bean's data list becomes a child row that reuses item_select_name, and the
 * child's module name and selection state are rewritten on every bind.
 */
package com.rennovex.carpp.ui.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.ModuleListBean;
import com.rennovex.carpp.entity.ServiceModule;

import java.util.List;

/**
 * Left list of the project picker: the sections (项目, 商品) and their modules. A module with
 * isSelected 1 is highlighted; clicks are handled by the list's own listeners.
 */
public class ProjectExAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<ModuleListBean> mDataList;

	public ProjectExAdapter(Context context, List<ModuleListBean> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getGroupCount() {
		// A null list counts as no groups.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ServiceModule> list = mDataList.get(groupPosition).getDataList();
		// A group whose data list is null shows with no children.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDataList.get(groupPosition).getDataList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds is false, so the list does not rely on ids to
		// track rows across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_module_group, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
		nameTv.setText(mDataList.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_name, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.select_name_tv);
		ServiceModule item = mDataList.get(groupPosition).getDataList().get(childPosition);
		nameTv.setText(item.getModelName());
		// The state is set on every bind, so a recycled child row drops the highlight of the
		// module it showed before.
		nameTv.setSelected(item.getIsSelected() == 1);
		return convertView;
	}

	/**
	 * Modules must be selectable, or the list never calls its OnChildClickListener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
