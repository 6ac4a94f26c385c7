/*
 * Draws a horizontal row of day columns (default four), each showing a month-day label, a weekday
 * label, an optional booking-count badge and a disabled marker, and turns a tap into a selected
 * date. init reads colours and sizes from resources, builds one Col per day from the dates of
 * currentDater.getDatersOfBooking(), and copies each column's count and type from dateList.
 * onTouchEvent records the column on press and the point on release, then performClick hands that
 * point to the column's click, which sets clickDater, redraws and notifies the listener. Every Col
 * draws with the two shared Paint objects, so each drawing step sets its own colour and size
 * first.
 */
package com.rennovex.carpp.ui.home.booking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.ReservationDate;
import com.rennovex.carpp.ui.utils.Dater;
import com.rennovex.carpp.util.ScreenUtil;

import java.util.List;

public class SimpleDayView extends View {
	private Paint paint;
	private Paint bgPaint;
	private Dater dater; // 本周的日期
	/**
	 * Source of the dates the columns show; init computes them from this one, not from dater.
	 */
	private Dater currentDater;
	private Dater clickDater;// 被点击的日期
	private int dateColor;
	private int weekColor;
	private int disableColor;
	private int bgColor;
	private int defaultColor;
	private float defaultSize;

	private float cellWidth;// 每个单元格宽度
	private float height;

	/**
	 * One entry per shown day, filled in order by init; onDraw and performClick index it directly.
	 */
	private Col[] cols;

	private int showDayNum = 4; // 默认显示4天
	private float daySize;
	private float weeksSize;
	private float bookingCountSize;

	private float screenWidth;
	private OnDayClickListener onDayClickListener;

	private String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	private int index = -1; // 点击的是第几列
	/**
	 * Release point from the last ACTION_UP, which performClick passes to the pressed column.
	 */
	private float upX;
	private float upY;

	/**
	 * Page number; times four it gives the first dateList entry for this view.
	 */
	private int datePageNum = 1;
	private List<ReservationDate> dateList;

	public SimpleDayView(Context context) {
		this(context, null);
		// init has already built the columns through the chained constructor; these lines then
		// replace the three daters with fresh current dates, while the column dates stay as init
		// set them.
		dater = Dater.getCurrentDater();
		currentDater = Dater.getCurrentDater();
		clickDater = Dater.getCurrentDater();
	}

	public SimpleDayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleDayView(Context context, Dater dater, int showDayNum,
			int datePageNum, List<ReservationDate> dateList) {
		// Calls super directly instead of chaining, so the fields below are set before init reads
		// them.
		super(context, null, 0);
		this.dater = dater;
		this.currentDater = dater;
		this.clickDater = Dater.getCurrentDater();
		this.showDayNum = showDayNum;
		this.datePageNum = datePageNum;
		this.dateList = dateList;
		init(context, null);
	}

	public SimpleDayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Size ignores the parent's specs: full screen width and the height that init derived from
		// the text bounds.
		setMeasuredDimension((int) screenWidth, (int) height);

	}

	protected void init(Context context, AttributeSet attrs) {

		defaultColor = context.getResources().getColor(
				R.color.booking_gray);

		weekColor = context.getResources().getColor(
				R.color.booking_week_gray);
		dateColor = context.getResources().getColor(
				R.color.booking_date_gray);
		bgColor = context.getResources().getColor(
				R.color.booking_red);
		disableColor = context.getResources().getColor(
				R.color.disable_booking_blue_bg);

		defaultSize = context.getResources().getDimension(
				R.dimen.text_weeks_size);
		daySize = context.getResources().getDimension(
				R.dimen.text_day_size);
		weeksSize = context.getResources().getDimension(
				R.dimen.text_weeks_size);
		bookingCountSize = context.getResources().getDimension(
				R.dimen.text_count_size);

		// initData
		screenWidth = ScreenUtil.getScreenWidth();
		// A quarter of the screen, so the default four columns span the full width and
		// onTouchEvent can find a column by dividing x by this width.
		cellWidth = screenWidth / 4;

		cols = new Col[showDayNum];
		// Null when no dater was passed in; all three then start at the current date.
		if (this.dater == null) {
			this.dater = Dater.getCurrentDater();
			this.currentDater = Dater.getCurrentDater();
			this.clickDater = Dater.getCurrentDater();
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(defaultColor);
		paint.setTextSize(defaultSize);
		paint.setTextAlign(Paint.Align.CENTER);

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(bgColor);

		for (int i = 0; i < showDayNum; i++) {

			cols[i] = new Col();
			cols[i].weekName = weeks[i];
			cols[i].left = i * cellWidth;
			cols[i].right = (i + 1) * cellWidth;
			cols[i].top = 0;

			Rect rect = new Rect();
			paint.getTextBounds(String.valueOf(i + 1), 0, String.valueOf(i + 1)
					.length(), rect);

			// The height comes from the first column's text bounds and is shared by every column
			// as bottom; only the second assignment takes effect, e.g. a 20 px tall "1" gives a
			// 100 px view.
			if (i == 0) {
				height = (rect.height() + 10) * 5;
				height = (rect.height()) * 5;
			}

			cols[i].bottom = height;
			cols[i].rect = rect;

			Rect abRect = new Rect();
			paint.getTextBounds(weeks[i], 0, weeks[i].length(), abRect);
			cols[i].abRect = abRect;

			// 每天的日期
			Dater[] datersOfWeek = getDatersOfBooking(currentDater);

			cols[i].coldater = datersOfWeek[i];

			// 每天的下单数量
			if (dateList != null && datePageNum * 4 + i < dateList.size()) {
				cols[i].bookingCount = dateList.get(datePageNum * 4 + i)
						.getCount();
				cols[i].type = dateList.get(datePageNum * 4 + i)
						.getType();
			}
		}

	}

	private Dater[] getDatersOfWeek(Dater dater) {
		return dater.getDatersOfWeek();
	}

	private Dater[] getDatersOfBooking(Dater dater) {
		return dater.getDatersOfBooking();
	}

	/**
	 * Only the column dates change; dater, currentDater, counts and types stay as they were.
	 */
	public void setDater(Dater dater) {
		Dater[] datersOfWeek = getDatersOfBooking(dater);
		for (int i = 0; i < showDayNum; i++) {
			cols[i].coldater = datersOfWeek[i];
		}
		invalidate();
	}

	public void setClickDater(Dater dater) {
		this.clickDater = dater;
		invalidate();
	}

	public void addWeek() {
		// Changes only the stored dater; the columns keep their dates until setDater is called.
		dater.addOneWeek();
	}

	public void backWeek() {
		dater.backOneWeek();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Col c : cols) {
			c.drawSelf(canvas);
		}
	}

	class Col {
		String weekName;
		float left, right, top, bottom;
		Rect rect;
		Rect abRect;
		Dater coldater;

		private int bookingCount;
		private int type;

		public void drawSelf(Canvas canvas) {

			// The selected column draws both labels in red; others use dateColor and weekColor.
			// Baselines sit at 2/5 and 4/5 of the height, e.g. 40 and 80 for a 100 px view.
			if (coldater.equals(clickDater)) {
				paint.setColor(Color.RED);
				paint.setTextSize(daySize);
				canvas.drawText(
						coldater.getDaterMonth() + "月" + coldater.getDaterDay()
								+ "日", (left + cellWidth / 2),
						bottom / 5 * 2, paint);

				paint.setTextSize(weeksSize);
				canvas.drawText(coldater.getWeekDays(),
						(left + cellWidth / 2), bottom / 5 * 4, paint);

			} else {
				paint.setColor(dateColor);
				paint.setTextSize(daySize);
				canvas.drawText(
						coldater.getDaterMonth() + "月" + coldater.getDaterDay()
								+ "日", (left + cellWidth / 2),
						bottom / 5 * 2, paint);

				paint.setColor(weekColor);
				paint.setTextSize(weeksSize);
				canvas.drawText(coldater.getWeekDays(),
						(left + cellWidth / 2), bottom / 5 * 4, paint);
			}


			// With bottom 100 and a 20 px text height, the badge is a circle of radius 12.5
			// centred one tenth of a cell in from the right edge at y 25 - 10 = 15, with the count
			// in white.
			float cellHeight = bottom / 8;

			// 绘制预订数量
			if (bookingCount != 0) {
				bgPaint.setColor(bgColor);
				canvas.drawCircle(left + cellWidth - cellWidth / 10, cellHeight
						* 2 - rect.height() / 2, cellHeight, bgPaint);

				paint.setTextSize(bookingCountSize);
				paint.setColor(Color.WHITE);
				canvas.drawText(
						String.valueOf(bookingCount),
						left + cellWidth - cellWidth / 10,
						cellHeight * 2 - rect.height() / 4, paint);

			}

			// 绘制禁用状态
			if (type == 2) {// 停用
				// A square of side bottom / 5, inset cellWidth / 20 from the left and top, holding
				// a white "!" whose baseline sits a quarter of the side above its bottom.
				bgPaint.setColor(disableColor);
				float width = bottom / 5;
				canvas.drawRect(left + cellWidth / 20,
						(cellWidth / 20),
						left + cellWidth / 20 + width,
						(cellWidth / 20) + width, bgPaint);

				paint.setTextSize(bookingCountSize);
				paint.setColor(Color.WHITE);
				canvas.drawText("!", left + cellWidth / 20 + width / 2,
						(cellWidth / 20) + width - width / 4, paint);

			}
		}

		private void drawBg(Canvas canvas) {
			float cellHeight = bottom / 8;
		}

		void click(float x, float y) {

			// The release point is checked again against this column, so a press in one column and
			// a release outside it selects nothing.
			if (x >= left && x <= right && y >= top && y <= bottom) {

				clickDater = coldater;
				invalidate();
				if (onDayClickListener != null) {
					onDayClickListener.onClick(coldater);

				}
			}
		}
	}

	public interface OnDayClickListener {
		public void onClick(Dater date);
	}

	public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
		this.onDayClickListener = onDayClickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnvalue;
		final int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			// Column chosen from the press x, e.g. x 600 with cellWidth 270 gives index 2.
			index = (int) (x / cellWidth);

			returnvalue = true;
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			performClick();
			returnvalue = true;
			break;
		default:
			// Moves and other actions go to View, and index stays as set by the last press.
			returnvalue = super.onTouchEvent(event);
			break;
		}
		return returnvalue;
	}

	@Override
	public boolean performClick() {
		// Lets View run its own click handling before the column is hit-tested; the return is
		// always true.
		super.performClick();

		if (index != -1) {
			cols[index].click(upX, upY);
		}
		return true;
	}
}
