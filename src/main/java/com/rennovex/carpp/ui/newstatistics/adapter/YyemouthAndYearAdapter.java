/*
 * Draws one row per day or month total in item_statistics_row: the date, the service count in
 * brackets and the turnover. Each row's click is forwarded with its bean to the listener set
 * through setOnItemClickListener; the field is read at tap time, so it may be set before or after
 * rows are drawn.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.SummaryStatisticsBean;

/**
 * Turnover of each day of a month or each month of a year. A tapped row is handed to the
 * OnItemClickListener, which opens that day or month.
 */
public class YyemouthAndYearAdapter extends CBaseAdapter<SummaryStatisticsBean.ServiceYMList> {
    private OnItemClickListener onItemClickListener;

    public YyemouthAndYearAdapter(Context ctx) {
        super(ctx);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_row, null);
        }
        TextView dateTv = (TextView) convertView.findViewById(R.id.name_tv);
        TextView numTv = (TextView) convertView.findViewById(R.id.num_tv);
        TextView priceTv = (TextView) convertView.findViewById(R.id.price_tv);
        // Final so the click listener below captures the bean of this position.
        final SummaryStatisticsBean.ServiceYMList bean = mDataList.get(position);
        dateTv.setText(bean.getDate());
        numTv.setText("服务车次(" + bean.getServiceTime() + ")");
        priceTv.setText(bean.getPrice());
        // Replaced on every call, so a recycled view reports the bean it now shows rather than the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(bean);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        public void OnItemClick(SummaryStatisticsBean.ServiceYMList bean);
    }
}
