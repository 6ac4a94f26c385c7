package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

/**
 * @ClassName: MoveImageView
 * @Description: 加入购物车的飞行小图，ObjectAnimator按属性名"mPointF"逐帧移动它
 */
public class MoveImageView extends ImageView {

	public MoveImageView(Context context) {
		super(context);
	}

	public void setMPointF(PointF pointF) {
		setX(pointF.x);
		setY(pointF.y);
	}
}
