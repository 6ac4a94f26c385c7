package com.rennovex.carpp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * @ClassName: ColumnHorizontalScroll
 * @Description: 栏目横向滚动条，内容超出屏宽时在左右两侧显示阴影
 */
public class ColumnHorizontalScroll extends HorizontalScrollView {

	private View content;// 栏目内容
	private ImageView leftImage;// 左阴影
	private ImageView rightImage;// 右阴影
	private View moreView;// 更多栏目按钮
	private View column;// 栏目所在布局
	private int mScreenWidth = 0;
	private Activity activity;

	public ColumnHorizontalScroll(Context context) {
		super(context);
	}

	public ColumnHorizontalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Any of the shade, more and column views may be null.
	 */
	public void setParam(Activity activity, int mScreenWidth, View content, ImageView leftImage,
			ImageView rightImage, View moreView, View column) {
		this.activity = activity;
		this.mScreenWidth = mScreenWidth;
		this.content = content;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.moreView = moreView;
		this.column = column;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade(getScrollX());
	}

	private void updateShade(int scrollX) {
		if (activity == null || content == null) {
			return;
		}
		// The visible width is the column's when it is laid out, else the screen's.
		int width = column != null && column.getWidth() > 0 ? column.getWidth() : mScreenWidth;
		boolean fits = content.getWidth() <= width;
		setShown(moreView, !fits);
		setShown(leftImage, !fits && scrollX > 0);
		setShown(rightImage, !fits && scrollX + getWidth() < content.getWidth());
	}

	private void setShown(View view, boolean shown) {
		if (view != null) {
			view.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
