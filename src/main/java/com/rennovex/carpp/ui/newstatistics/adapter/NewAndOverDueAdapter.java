/*
 * Shared base for the per-type count lists: a subclass maps its bean to a name and two counts, and
 * getView writes the name and one of the counts into item_statistics_row with the price view
 * hidden.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;

import java.util.List;

/**
 * Rows of one kind (member, card or prestore type) with its count: type 1 shows the new ones
 * (新增 tab), type 2 the expired ones (过期 tab).
 */
abstract class NewAndOverDueAdapter<T> extends CBaseAdapter<T> {
    /**
     * Starts at 1, so the inherited one-argument initData alone shows new counts.
     */
    private int type = 1;

    NewAndOverDueAdapter(Context ctx) {
        super(ctx);
    }

    public void initData(List<T> list, int type) {
        this.type = type;
        initData(list);
    }

    abstract String getName(T bean);

    abstract int getNewAdd(T bean);

    abstract int getOverDue(T bean);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_row, null);
            // Only done at inflation; a recycled row was inflated here too and already has it
            // hidden.
            convertView.findViewById(R.id.price_tv).setVisibility(View.GONE);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
        TextView numTv = (TextView) convertView.findViewById(R.id.num_tv);
        T bean = mDataList.get(position);
        nameTv.setText(getName(bean));
        // Any type other than 1 picks the expired count; with newAdd 3 and overDue 5, type 2 shows
        // "5".
        numTv.setText(String.valueOf(type == 1 ? getNewAdd(bean) : getOverDue(bean)));
        return convertView;
    }
}
