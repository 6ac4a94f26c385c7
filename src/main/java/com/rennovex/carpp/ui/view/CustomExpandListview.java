package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * @ClassName: CustomExpandListview
 * @Description: 分组标题固定在顶部的ExpandableListView。顶部标题由适配器（HeaderAdapter）按当前分组填写，
 *               下一个分组到达时被推上去
 */
public class CustomExpandListview extends ExpandableListView implements AbsListView.OnScrollListener {

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderY;// 标题被推上去的距离（负数）
	private OnScrollListener userScrollListener;

	public CustomExpandListview(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public CustomExpandListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateHeader();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderVisible) {
			canvas.save();
			canvas.translate(0, mHeaderY);
			drawChild(canvas, mHeaderView, getDrawingTime());
			canvas.restore();
		}
	}

	/** Fills the header for the group at the top and pushes it up when the next group arrives. */
	private void updateHeader() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (mHeaderView == null || !(adapter instanceof HeaderAdapter) || getChildCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		if (group < 0) {
			mHeaderVisible = false;
			return;
		}
		((HeaderAdapter) adapter).configureHeader(mHeaderView, group);
		mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
		mHeaderVisible = true;
		mHeaderY = 0;
		long nextPacked = getExpandableListPosition(getFirstVisiblePosition() + 1);
		View next = getChildAt(1);
		if (next != null && getPackedPositionType(nextPacked) == PACKED_POSITION_TYPE_GROUP
				&& next.getTop() < mHeaderView.getMeasuredHeight()) {
			mHeaderY = next.getTop() - mHeaderView.getMeasuredHeight();
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateHeader();
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** An adapter that fills the pinned header for a group. */
	public interface HeaderAdapter {
		void configureHeader(View header, int groupPosition);
	}
}
