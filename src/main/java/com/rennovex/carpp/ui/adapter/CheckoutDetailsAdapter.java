/*
 * Feeds an expandable checkout summary list: each Project is a group row, and each entry of its
 * replace set is a child row. Group rows show the service name, price times count, a two-decimal
 * total of sell and work money, either a checked box or a disabled label depending on the user
 * card flag, and lines naming construction and sales staff. Child rows show the replacement's
 * service name and its price difference times count. getGroup and getChild return null and every
 * id is 0, so callers work by position and read mDataList themselves.
 */
package com.rennovex.carpp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.HandlerMember;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.entity.SaleMember;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * @功能描述:结算详情
 * 
 * @File name: CheckoutDetailsAdapter.java
 * @Package name: com.rennovex.carpp.ui.adapter
 */
public class CheckoutDetailsAdapter extends BaseExpandableListAdapter {

	private List<Project> mDataList;
	private Context context;

	public CheckoutDetailsAdapter(Context context, List<Project> mDataList) {
		this.context = context;
		this.mDataList = mDataList;
	}

	@Override
	public int getGroupCount() {
		// A null list is treated as empty, giving zero groups.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the list, the project or its replace set is null, otherwise the replace
		// set size; getChildView relies on this, since it is only asked for positions below this
		// count.
		return (mDataList == null) ? 0 : (mDataList.get(groupPosition) == null) ? 0 : (mDataList.get(groupPosition).getReplaceSet() == null ? 0 : mDataList.get(groupPosition).getReplaceSet().size());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every id is 0 and hasStableIds is false, so the list view cannot track rows by id.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Caches the group row's child views via setTag, so recycled group rows skip findViewById.
	 */
	@SuppressWarnings("unused")
	class ViewHolder {
		TextView name;
		TextView price;
		TextView hourCost;
		CheckBox checkBox;
		TextView disenabled;
		TextView handler_member_tv;
		TextView sale_member_tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.checkout_lv_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.checkout_project_name);
			holder.price = (TextView) convertView.findViewById(R.id.checkout_project_price);
			holder.hourCost = (TextView) convertView.findViewById(R.id.checkout_hour_cost_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkout_project_checkbox);
			holder.disenabled = (TextView) convertView.findViewById(R.id.disenabled_tv);
			holder.handler_member_tv = (TextView) convertView.findViewById(R.id.handler_member_tv);
			holder.sale_member_tv = (TextView) convertView.findViewById(R.id.sale_member_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Project project = mDataList.get(groupPosition);

		holder.name.setText(project.getServiceName());
		// Plain concatenation of price, a literal "x" and count, with no number formatting.
		holder.price.setText(project.getPrice() + "x" + project.getCount());
		// The pattern always gives exactly two decimals, for example 10.5 + 20 shows "30.50" and 0
		// shows "0.00"; a new formatter is built on every bind.
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		holder.hourCost.setText(df.format(project.getTotalSellMoney() + project.getTotalWorkMoney()));
		// A userCard of 1 shows the checkbox forced to checked and hides the disabled label; any
		// other value does the reverse. The checked state is only set here, never read.
		if (project.getUserCard() == 1) {
			holder.disenabled.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(true);
		} else {
			holder.disenabled.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		}
		String handlerMemberStr = null;
		// Example with handlers X and Y: the text becomes "施工: X Y " including the trailing space
		// added on the next line.
		if (project.getHandlerMember() != null && project.getHandlerMember().size() > 0) {
			handlerMemberStr = "施工:";
			for (HandlerMember handlerMember : project.getHandlerMember()) {
				handlerMemberStr += " " + handlerMember.getHandlerMember();
			}
			holder.handler_member_tv.setText(handlerMemberStr + " ");
			holder.handler_member_tv.setVisibility(View.VISIBLE);
		}else{
			// Clears and hides the line so a recycled row does not keep names from another
			// project.
			handlerMemberStr = "";
			holder.handler_member_tv.setText(handlerMemberStr);
			holder.handler_member_tv.setVisibility(View.GONE);
		}

		String saleMemberStr = null;
		// Built the same way as the handler line, e.g. "销售: X Y", but without the trailing space.
		if (project.getSaleMember() != null && project.getSaleMember().size() > 0) {
			saleMemberStr = "销售:";
			for (SaleMember saleMember : project.getSaleMember()) {
				saleMemberStr += " " + saleMember.getSaleMemberName();
			}
			holder.sale_member_tv.setText(saleMemberStr);
			holder.sale_member_tv.setVisibility(View.VISIBLE);
		} else {
			saleMemberStr = "";
			holder.sale_member_tv.setText(saleMemberStr);
			holder.sale_member_tv.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are inflated with no parent and keep no holder, so findViewById runs on every
		// bind and the layout root's layout parameters are not applied from a parent.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_checkout_detail_child, null);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView price = (TextView) convertView.findViewById(R.id.price);
		// Reads the replace set entry directly, trusting getChildrenCount to have reported a
		// non-null set.
		name.setText(mDataList.get(groupPosition).getReplaceSet().get(childPosition).getServiceName());
		price.setText(mDataList.get(groupPosition).getReplaceSet().get(childPosition).getDiffPrice() + "x" + mDataList.get(groupPosition).getReplaceSet().get(childPosition).getCount());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children only display replacement details and cannot be selected.
		return false;
	}
}
