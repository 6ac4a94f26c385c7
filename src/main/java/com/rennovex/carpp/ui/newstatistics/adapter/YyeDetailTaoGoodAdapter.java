package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.widget.TextView;

import com.rennovex.carpp.ui.newstatistics.bean.XiaoFeiBean;

/**
 * 商品 rows of a sold or recharged package card: name, unit price and count, and total.
 */
public class YyeDetailTaoGoodAdapter extends StatisticsRowAdapter<XiaoFeiBean.GoodsList> {
    public YyeDetailTaoGoodAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    void bind(XiaoFeiBean.GoodsList bean, TextView nameTv, TextView numTv, TextView priceTv) {
        nameTv.setText(bean.getGoodsName());
        numTv.setText("价格：" + bean.getPrice() + "  数量：" + bean.getCount());
        priceTv.setText(bean.getTotalPrice());
    }
}
