package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.rennovex.carpp.R;

/**
 * @ClassName: MyListView
 * @Description: 下拉刷新的ListView。在顶部下拉超过头部高度后松手，调用OnRefreshListener.onRefresh，
 *               调用者加载完后调用onRefreshComplete收起头部
 */
public class MyListView extends ListView {

	private static final int STATE_DONE = 0;// 收起
	private static final int STATE_PULL = 1;// 下拉中，未到刷新距离
	private static final int STATE_RELEASE = 2;// 已到刷新距离，松手即刷新
	private static final int STATE_REFRESHING = 3;// 刷新中

	/** Padding moves at half the finger's speed. */
	private static final int RATIO = 2;

	private TextView headView;
	private int headHeight;
	private int state = STATE_DONE;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setMinLines(2);
		headView.setText(R.string.my_list_view_pull);
		// The head is hidden by a top padding of minus its own height.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新完成，收起头部 */
	public void onRefreshComplete() {
		state = STATE_DONE;
		headView.setText(R.string.my_list_view_pull);
		headView.setPadding(0, -headHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					int offset = (int) (ev.getY() - startY) / RATIO;
					if (offset > 0) {
						state = offset >= headHeight ? STATE_RELEASE : STATE_PULL;
						headView.setText(state == STATE_RELEASE ? R.string.my_list_view_release
								: R.string.my_list_view_pull);
						headView.setPadding(0, offset - headHeight, 0, 0);
					} else if (state != STATE_DONE) {
						onRefreshComplete();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == STATE_RELEASE) {
					state = STATE_REFRESHING;
					headView.setText(R.string.my_list_view_refreshing);
					headView.setPadding(0, 0, 0, 0);
					refreshListener.onRefresh();
				} else if (state == STATE_PULL) {
					onRefreshComplete();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
