package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.util.DisplayUtil;

/**
 * 用于在surface上显示取景区域.
 *
 */
public class MaskView extends ImageView {
	private static final String TAG = "MaskView";

	private Paint mLinePaint;
	private Paint mAreaPaint;
	private Paint mTextPaint;
	private Paint oPaint;
	private Rect mCenterRect = null;
	private Rect mLocationRect = null;
	private Context mContext;
	/**
	 * Screen size captured once at construction. The mask is drawn in these coordinates, not the
	 * view's own size, and later rotation is not picked up.
	 */
	int widthScreen;
	int heightScreen;
	public MaskView(Context context) {
		super(context);
		this.initPaint();
		mContext = context;
		Point p = DisplayUtil.getScreenMetrics(mContext);
		widthScreen = p.x;
		heightScreen = p.y;
	}

	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaint();
		mContext = context;
		Point p = DisplayUtil.getScreenMetrics(mContext);
		widthScreen = p.x;
		heightScreen = p.y;
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(1);
		mLinePaint.setAlpha(255);
		
		mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAreaPaint.setColor(Color.GRAY);
		mAreaPaint.setStyle(Paint.Style.FILL);
		mAreaPaint.setAlpha(100);
		
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.RED);
		mTextPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setStrokeWidth(1);
		mTextPaint.setAlpha(255);
		
		oPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		oPaint.setColor(getResources().getColor(R.color.camera_orange));
		oPaint.setStyle(Paint.Style.FILL);
		
		mLocationRect = new Rect();
	}

	public void setCenterRect(Rect r) {
		Log.i(TAG, "setCenterRect...");
		mCenterRect = r;
		postInvalidate();
	}
	
	/**
	 * The argument is ignored; a redraw is requested so the old mask is removed.
	 */
	public void clearCenterRect(Rect r) {
		mCenterRect = null;
		postInvalidate();
	}

	/**
	 * 绘制遮罩页面
	 *
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Log.i(TAG, "onDraw...");
		// Returning here also skips super.onDraw, so the ImageView content is not drawn either.
		if (mCenterRect == null) {
			return;
		}
	
		// Four gray bands surround the rect and leave it clear. The ±1 keeps them off the 1px
		// white outline drawn last.
		canvas.drawRect(0, 0, widthScreen, mCenterRect.top, mAreaPaint);
		canvas.drawRect(0, mCenterRect.bottom+1, widthScreen, heightScreen, mAreaPaint);
		canvas.drawRect(0, mCenterRect.top, mCenterRect.left-1, mCenterRect.bottom+1, mAreaPaint);
		canvas.drawRect(mCenterRect.right+1, mCenterRect.top, widthScreen, mCenterRect.bottom+1, mAreaPaint);

		//画4个边角
		canvas.drawRect(mCenterRect.left-15, mCenterRect.top-15, mCenterRect.left+30, mCenterRect.top, oPaint);
		// Each corner is two orange bars in raw pixels, reaching 15px outside the rect. E.g.
		// top-left: horizontal 45×15 from left-15 to left+30, and vertical 15×30 below it.
		canvas.drawRect(mCenterRect.left-15, mCenterRect.top, mCenterRect.left, mCenterRect.top+30, oPaint);
		canvas.drawRect(mCenterRect.right-30, mCenterRect.top-15, mCenterRect.right+15, mCenterRect.top, oPaint);
		canvas.drawRect(mCenterRect.right, mCenterRect.top, mCenterRect.right+15, mCenterRect.top+30, oPaint);
		canvas.drawRect(mCenterRect.left-15, mCenterRect.bottom, mCenterRect.left+30, mCenterRect.bottom + 15, oPaint);
		canvas.drawRect(mCenterRect.left-15, mCenterRect.bottom-30, mCenterRect.left, mCenterRect.bottom, oPaint);
		canvas.drawRect(mCenterRect.right-30, mCenterRect.bottom, mCenterRect.right+15, mCenterRect.bottom + 15, oPaint);
		canvas.drawRect(mCenterRect.right, mCenterRect.bottom-30, mCenterRect.right+15, mCenterRect.bottom, oPaint);
		
		canvas.drawRect(mCenterRect, mLinePaint);
		// Called last, so the ImageView's drawable paints over the mask.
		super.onDraw(canvas);
	}
}
