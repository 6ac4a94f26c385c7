/*
 * Draws the scan overlay and animates it. onDraw works out a centered square from the view size,
 * darkens everything outside it and paints green corner brackets. It then draws a laser bar and
 * moves the bar down by one corner thickness per frame. Each onDraw schedules a redraw of only the
 * frame area 30 ms later, so the animation runs as long as the view keeps drawing. laserTop is the
 * only state kept between frames; drawViewfinder sets it to -1 so the next frame restarts the bar
 * at the top.
 */
package com.rennovex.carpp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框: 框外半透明遮罩, 框的四角, 以及在框内上下移动的扫描线
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 30L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = Color.rgb(0, 200, 80);
    private static final int LASER_COLOR = Color.rgb(0, 200, 80);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 框: 居中的正方形, 边长为视图短边的5/8 */
    private Rect getFramingRect() {
        // Example: a 1080x1920 view gives side 675, left 202 and top 622.
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        // A view with zero width or height, as before layout, gives an empty rect. Returning here
        // also skips postInvalidateDelayed, so the animation stops until something invalidates the
        // view again.
        if (frame.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // For side 675, len is 67 and thick is max(4, 11) = 11; the floor of 4 keeps the corners
        // visible on small frames.
        int len = frame.width() / 10;
        int thick = Math.max(4, len / 6);
        paint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        // Restarts at the top when the bar would run into the bottom corner strip, or when
        // laserTop is -1 from drawViewfinder. That -1 is always below frame.top, which is never
        // negative.
        if (laserTop < frame.top || laserTop >= frame.bottom - thick) {
            laserTop = frame.top;
        }
        paint.setColor(LASER_COLOR);
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + thick / 2, paint);
        laserTop += thick;
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /** 恢复扫描框(重新从框顶开始扫描线) */
    public void drawViewfinder() {
        laserTop = -1;
        invalidate();
    }
}
