package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * @ClassName: MemuPopup
 * @Description: 下拉菜单，点击一项时把它的位置交给监听者
 */
public class MemuPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	private MenuOnItemListener onItemListener;

	public MemuPopup(Context context, String[] menus) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, menus));
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background lets a touch outside close the popup.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setOnItemListener(MenuOnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}

	/** 在anchor下方显示 */
	public void showDown(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onItemListener != null) {
			onItemListener.onItemOnClick(position);
		}
	}

	public interface MenuOnItemListener {
		void onItemOnClick(int position);
	}
}
