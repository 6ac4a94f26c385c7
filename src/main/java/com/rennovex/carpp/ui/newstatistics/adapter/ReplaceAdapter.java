package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.widget.TextView;

import com.rennovex.carpp.entity.ReplaceBean;

import java.text.DecimalFormat;

/**
 * Replacements inside one project or goods row of a consumption detail: what replaced it, how many
 * and the price difference.
 */
public class ReplaceAdapter extends StatisticsRowAdapter<ReplaceBean> {
    DecimalFormat floatFormat = new DecimalFormat("0.##");

    public ReplaceAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    void bind(ReplaceBean bean, TextView nameTv, TextView numTv, TextView priceTv) {
        nameTv.setText("替换：" + bean.getServiceName());
        numTv.setText("x" + bean.getCount());
        priceTv.setText("差价：" + floatFormat.format(bean.getDiffPrice()));
    }
}
