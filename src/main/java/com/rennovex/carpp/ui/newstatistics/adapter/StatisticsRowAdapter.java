/*
 * Inflates item_statistics_row only when the list passes no recycled view, then hands the row's
 * bean and its name, count and price TextViews to bind, so a subclass only writes text.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;

/**
 * Rows of item_statistics_row (name, count, price); a subclass only fills the three texts.
 */
abstract class StatisticsRowAdapter<T> extends CBaseAdapter<T> {
    StatisticsRowAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Runs for new and recycled rows alike, so it has to set all three views or a recycled row
     * keeps text from an earlier bean.
     */
    abstract void bind(T bean, TextView nameTv, TextView numTv, TextView priceTv);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_row, null);
        }
        bind(mDataList.get(position), (TextView) convertView.findViewById(R.id.name_tv),
                (TextView) convertView.findViewById(R.id.num_tv), (TextView) convertView.findViewById(R.id.price_tv));
        return convertView;
    }
}
