package com.rennovex.carpp.ui.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.selectservice.ServiceBean;
import com.rennovex.carpp.ui.view.CustomExpandListview;

import java.util.List;

/**
 * Right list of the project picker: service types and their items. The add button of an item hands
 * the item and the button to onCallBackService. As the list scrolls, the type at the top is
 * reported to onCallBackGroupId with its svtId and its module id (pid); the same type fills the
 * list's pinned header.
 */
public class ServiceExAdapter extends BaseExpandableListAdapter implements CustomExpandListview.HeaderAdapter {
	private Context mContext;
	private List<ServiceBean> mDataList;
	private OnItemPidListener listener;

	public ServiceExAdapter(Context context, List<ServiceBean> dataList, final CustomExpandListview list) {
		this.mContext = context;
		this.mDataList = dataList;
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(firstVisibleItem));
				if (listener != null && group >= 0 && group < getGroupCount()) {
					ServiceBean bean = mDataList.get(group);
					listener.onCallBackGroupId(bean.getSvtId(), Integer.parseInt(bean.getPid()));
				}
			}
		});
	}

	public void setOnItemPidListener(OnItemPidListener listener) {
		this.listener = listener;
	}

	public interface OnItemPidListener {
		void onCallBackService(ServiceBean.SviListBean bean, View view);

		void onCallBackGroupId(int id, int groupId);
	}

	@Override
	public int getGroupCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ServiceBean.SviListBean> list = mDataList.get(groupPosition).getSviList();
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDataList.get(groupPosition).getSviList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_service_head, parent, false);
		}
		configureHeader(convertView, groupPosition);
		return convertView;
	}

	/**
	 * Writes the type name into the first TextView of the header (layout_service_head), which is
	 * also the layout of the group rows. A group the list no longer holds (it is cleared before a
	 * reload is notified) gets no name.
	 */
	@Override
	public void configureHeader(View header, int groupPosition) {
		TextView nameTv = findTitle(header);
		if (nameTv != null) {
			nameTv.setText(groupPosition < getGroupCount() ? mDataList.get(groupPosition).getSvtName() : "");
		}
	}

	private static TextView findTitle(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView title = findTitle(((ViewGroup) view).getChildAt(i));
				if (title != null) {
					return title;
				}
			}
		}
		return null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_child, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.service_name);
			holder.priceTv = (TextView) convertView.findViewById(R.id.service_price);
			holder.addTv = (TextView) convertView.findViewById(R.id.add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ServiceBean.SviListBean bean = mDataList.get(groupPosition).getSviList().get(childPosition);
		// Goods of one model from two warehouses are two rows; the warehouse name tells them apart.
		if (bean.getWhiid() != 0 && !TextUtils.isEmpty(bean.getWhiName())) {
			holder.nameTv.setText(bean.getSerName() + "（" + bean.getWhiName() + "）");
		} else {
			holder.nameTv.setText(bean.getSerName());
		}
		holder.priceTv.setText("￥" + bean.getSerPrice());
		holder.addTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCallBackService(bean, v);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		TextView nameTv, priceTv, addTv;
	}
}
