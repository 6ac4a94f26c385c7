package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.ReplaceBean;
import com.rennovex.carpp.ui.base.CBaseAdapter;

import java.text.DecimalFormat;

/**
 * Replacements inside one project or goods row of a consumption detail: what replaced it, how many
 * and the price difference.
 */
public class ReplaceAdapter extends CBaseAdapter<ReplaceBean> {
    DecimalFormat floatFormat = new DecimalFormat("0.##");

    public ReplaceAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_row, null);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
        TextView numTv = (TextView) convertView.findViewById(R.id.num_tv);
        TextView priceTv = (TextView) convertView.findViewById(R.id.price_tv);
        ReplaceBean bean = mDataList.get(position);
        nameTv.setText("替换：" + bean.getServiceName());
        numTv.setText("x" + bean.getCount());
        priceTv.setText("差价：" + floatFormat.format(bean.getDiffPrice()));
        return convertView;
    }
}
