package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.widget.TextView;

import com.rennovex.carpp.ui.newstatistics.bean.XiaoFeiBean;

/**
 * 项目 rows of a sold or recharged package card: name, unit price and count, and total.
 */
public class YyeDetailTaoProjectAdapter extends StatisticsRowAdapter<XiaoFeiBean.ProjectList> {
    public YyeDetailTaoProjectAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    void bind(XiaoFeiBean.ProjectList bean, TextView nameTv, TextView numTv, TextView priceTv) {
        nameTv.setText(bean.getProjectName());
        numTv.setText("价格：" + bean.getPrice() + "  数量：" + bean.getCount());
        priceTv.setText(bean.getTotalPrice());
    }
}
