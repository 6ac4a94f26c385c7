/*
 * Builds two MPAndroidChart views from statistics beans. Each static method fills, styles and
 * sizes its chart in one call and returns it for the caller to add. The horizontal bar chart shows
 * amounts per turnover type, with each bar labelled by its amount and its share. The pie chart
 * shows settlement shares. Both take their height from CarppApplication.getInstance().mWidth, so
 * the application instance must exist first, and both set LinearLayout.LayoutParams, which suit
 * only a LinearLayout parent.
 */
package com.rennovex.carpp.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.rennovex.carpp.CarppApplication;
import com.rennovex.carpp.ui.newstatistics.bean.SettleMethodBean;
import com.rennovex.carpp.ui.newstatistics.bean.TurnOverTypeBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewChart {
	/**
	 * 营业额收取方式图表的样式
	 * 
	 * @param context
	 * @param npList
	 * @return
	 */
	public static View getYyeHorizontalBarChart(Context context,List<TurnOverTypeBean> npList) {
		HorizontalBarChart chart = new HorizontalBarChart(context);

		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
		// The reversed copy keeps index i equal to the x index of the bar built from it. The value
		// formatter below depends on this to find the percentage of the bar it labels.
		final List<TurnOverTypeBean> mDataList = new ArrayList<TurnOverTypeBean>();
		// Holds the largest price, starting at 0, and is used only to pick the right-hand offset.
		// If no price is positive it stays 0 and the smallest offset applies.
		float maxNum=0;
		// 倒序排列，使第一项显示在最上方
		for (int i = npList.size() - 1; i >= 0; i--) {
			TurnOverTypeBean bean = npList.get(i);
			mDataList.add(bean);
		}
		for (int i = 0; i < mDataList.size(); i++) {
			if(mDataList.get(i).getPrice()>maxNum){
				maxNum=mDataList.get(i).getPrice();
			}
			// A name of 5 or more characters shows as its first 3 characters plus an ellipsis,
			// while a 4-character name is kept whole.
			if (mDataList.get(i).getTurnOverType().length() > 4)// 如果名字过长，则只显示前三个字
			{
				xValues.add(i, mDataList.get(i).getTurnOverType()
						.substring(0, 3)
						+ "…");
			} else {
				xValues.add(i, mDataList.get(i).getTurnOverType());
			}
			// This old-style BarEntry takes the value first and the x index second, so bar i pairs
			// with label i in xValues.
			yValues.add(new BarEntry(mDataList.get(i).getPrice(), i));
		}

		BarDataSet barDataSet = new BarDataSet(yValues, "");
		barDataSet.setBarSpacePercent(50f);// 设置柱形间距

		barDataSet.setValueTextSize(10f);// 设置BarEntry文本的大小
		barDataSet.setValueTextColor(Color.GRAY);// 设置BarEntry文本的颜色
		// 显示数值及其所占百分比
		barDataSet.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				DecimalFormat df = new DecimalFormat("0.0");
				// A bar of 1250 with percentage 12.34 gets the label "1250.0(12.3%)". The float
				// value prints by its default toString, and only the percentage goes through the
				// 0.0 pattern.
				String text= value + "(" + df.format(mDataList.get(entry.getXIndex()).getPersent())
						+ "%)" ;
				return text;
			}

		});

		// The library reuses these four colours in turn when there are more bars than colours.
		barDataSet.setColors(new int[] { Color.rgb(252, 141, 82),
				Color.rgb(72, 207, 174), Color.rgb(236, 135, 191),
				Color.rgb(205, 206, 85) });
		// 设置柱形之间的宽度
		barDataSet.setBarSpacePercent(20);
		barDataSet.setHighLightColor(Color.parseColor("#c82913"));

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(barDataSet);

		final BarData barData = new BarData(xValues, dataSets);
		chart.setNoDataTextDescription("NO DATA");
		chart.setDescription("");// 数据描述
		chart.setDrawBorders(false); // 是否添加边框

		chart.setDrawGridBackground(false);// 格子背景是否显示
		chart.setGridBackgroundColor(Color.GRAY);// 格子的颜色

		// 根据最大值的位数留出右侧显示数值的空间
		int offset = 40;
		// Worked cases: maxNum 25000000 gives 75, 12345 gives 60, 350 gives 55 and 7 gives 40. The
		// result becomes the right extra offset below.
		if (maxNum>= 10000000) {
			offset = 75;
		} else if (maxNum >= 1000000) {
			offset = 70;
		} else if (maxNum >= 100000) {
			offset = 65;
		} else if (maxNum >= 10000) {
			offset = 60;
		}else if (maxNum >= 10000) {
			offset = 55;
		}else if (maxNum >= 1000) {
			offset = 55;
		}else if (maxNum >= 100) {
			offset = 55;
		}else if (maxNum >= 10) {
			offset = 45;
		}else{
			offset = 40;	
		}
		chart.setExtraOffsets(0, 0, offset, 0);
		chart.getXAxis().setLabelsToSkip(0);
		chart.getAxisRight().setEnabled(true);
		chart.getAxisLeft().setEnabled(false);
		chart.getXAxis().setDrawGridLines(false);// 不显示网格线
		chart.getXAxis().setDrawAxisLine(false);// 不显示x轴线
		chart.getAxisRight().setDrawAxisLine(false);// 不显示右侧y轴线
		chart.getAxisRight().setDrawLabels(false);// 不显示右侧y轴标签

		chart.getXAxis().setTextSize(10f);
		chart.getXAxis().setTextColor(Color.GRAY);

		// All touch, drag and scaling are off, so the chart is display-only.
		chart.setTouchEnabled(false);
		chart.setDragEnabled(false);
		chart.setScaleEnabled(false);
		chart.setPinchZoom(false);

		chart.getAxisLeft().setDrawAxisLine(false);
		chart.getAxisLeft().setDrawGridLines(false);// 不显示网格线
		chart.getAxisRight().setDrawGridLines(false);
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// x轴在下面
		
        chart.setBackgroundColor(0x00000000);
		chart.setData(barData);

		Legend mLegend = chart.getLegend(); // 设置比例图标示
		mLegend.setForm(Legend.LegendForm.CIRCLE);// 样式
		mLegend.setEnabled(false);// 是否显示
		mLegend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);//
		mLegend.setFormSize(6f);// 图形大小
		mLegend.setTextColor(Color.RED);// 颜色

		// Height is mWidth / 7 per row using integer arithmetic. For example, mWidth 1080 gives
		// 154 px per row and 462 px for three types, and an empty list gives height 0.
		chart.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CarppApplication.getInstance().mWidth / 7 * npList.size()));
		chart.setBackgroundColor(0x00000000);

		chart.animateY(1000);// 设置动画效果
		
		return chart;
	}
	
	
	
	
	
	/**
	 * 资金比例的图表
	 * @param context
	 * @param npList
	 * @return
	 */
	public static View getZjPieChart(Context context, List<SettleMethodBean> npList){
   		PieChart chart = new PieChart(context);

		
		ArrayList<String> xValues = new ArrayList<String>();// xVals用来表示每个饼块上的内容
		
		// Labels read as method(price), but slice text and the legend are both turned off below,
		// so they are not drawn.
		for (int i = 0; i < npList.size(); i++) {
			xValues.add(i,
					npList.get(i).getSettleMethod() + "("
							+ npList.get(i).getPrice() + ")");
		}

		ArrayList<Entry> yValues = new ArrayList<Entry>();// yVals用来表示封装每个饼块的实际数据
		for (int i = 0; i < npList.size(); i++) {
			// Slices are sized by getPersent, not by price.
			yValues.add(new Entry(npList.get(i).getPersent(), i));
		}

		PieDataSet pieDataSet = new PieDataSet(yValues, "");// 饼图数据集
		pieDataSet.setValueTextSize(14f);// 文本大小
		pieDataSet.setValueTextColor(Color.WHITE);// 文本颜色
		pieDataSet.setSliceSpace(0f);
		// 数值过小时不显示文字
		pieDataSet.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				DecimalFormat df = new DecimalFormat("0.0");
				// Shares below 0.1 print nothing, so tiny slices stay unlabelled. For example,
				// 0.05 gives "" and 12.34 gives "12.3%".
				return value != 0 && value >= 0.1 ? df.format(value)
						+ "%" : "";
			}

			
		});

		ArrayList<Integer> colors = new ArrayList<Integer>();

		colors.add(Color.rgb(252, 141, 82));
		colors.add(Color.rgb(72, 207, 174));
		colors.add(Color.rgb(236, 135, 191));
		colors.add(Color.rgb(205, 206, 85));
		pieDataSet.setColors(colors);
		// 选中一块饼块时半径的变化量
		pieDataSet.setSelectionShift(10);

		PieData pieData = new PieData(xValues, pieDataSet); // 封装了饼图数据集和饼图的文字内容列表数据类
		
			chart.setDrawSliceText(false);// 设置是否显示饼图内侧的字
		
		// With percent mode off, the formatter gets the raw getPersent value, so the data must
		// already be a percentage for the "%" suffix to be right.
		chart.setUsePercentValues(false);// 不使用百分比数值
		chart.setData(pieData);// 设置数据
		chart.setHoleColorTransparent(true);// 中间的空心颜色设置
		chart.setTransparentCircleRadius(0f);// 设置半透明圆环的半径
		chart.setHoleRadius(0f);

		chart.setDescription("");// 饼图的右下角的标注
		chart.setDrawCenterText(false);// 不在饼图的中间显示文字

		chart.setRotationAngle(90f);// 旋转起始位置角度
		chart.setRotationEnabled(true);// 可否旋转
		chart.setCenterText("资金比例");
		
		// 设置图表四周的额外偏移
		chart.setExtraOffsets(10, 20, 10, 20);

		Legend mLegend = chart.getLegend(); // 设置比例图标示
		mLegend.setEnabled(false);// 是否显示 false即不显示
		mLegend.setTextSize(12f);
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);// 最右边显示
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);

		// Height equals mWidth, so the chart area is square when the parent is that wide.
		LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CarppApplication.getInstance().mWidth);
		
		chart.setLayoutParams(mLayoutParams);
		chart.setBackgroundColor(0x00000000);
		chart.animateXY(1000, 1000);
		return chart;
	}
	
}
