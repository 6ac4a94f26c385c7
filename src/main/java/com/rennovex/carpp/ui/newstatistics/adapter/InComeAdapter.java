package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.widget.TextView;

import com.rennovex.carpp.ui.newstatistics.bean.InComeBean;

/**
 * Income by way of payment: the way, its share and its amount, as the server sent them.
 */
public class InComeAdapter extends StatisticsRowAdapter<InComeBean> {
    public InComeAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    void bind(InComeBean bean, TextView nameTv, TextView numTv, TextView priceTv) {
        nameTv.setText(bean.getName());
        numTv.setText(bean.getPersent());
        priceTv.setText(bean.getPrice());
    }
}
