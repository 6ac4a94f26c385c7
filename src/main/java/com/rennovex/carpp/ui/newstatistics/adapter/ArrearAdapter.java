/*
 * Builds one row per unpaid order from CBaseAdapter's mDataList, inflating item_arrear_detail only
 * when no recycled view is offered. Every call looks up all five TextViews and overwrites each
 * one, so a recycled row keeps no text from the order it showed before.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.ArrearDeatlBean;

/**
 * Unpaid orders: car and owner, the amount still owed, the order, when and the order total.
 */
public class ArrearAdapter extends CBaseAdapter<ArrearDeatlBean> {
    public ArrearAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null parent means the layout's root layout params are dropped; the list attaches
            // the returned row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_arrear_detail, null);
        }
        TextView titleTv = (TextView) convertView.findViewById(R.id.title_tv);
        TextView priceTv = (TextView) convertView.findViewById(R.id.price_tv);
        TextView orderTv = (TextView) convertView.findViewById(R.id.order_tv);
        TextView timeTv = (TextView) convertView.findViewById(R.id.time_tv);
        TextView detailTv = (TextView) convertView.findViewById(R.id.detail_tv);
        ArrearDeatlBean bean = mDataList.get(position);
        // String concatenation turns a null car or name into the text "null" rather than failing.
        titleTv.setText(bean.getArrearCar() + "  " + bean.getArrearName());
        priceTv.setText("欠款：" + bean.getArrearMoney());
        orderTv.setText("单号：" + bean.getOrderNum());
        timeTv.setText(bean.getCreateTime());
        detailTv.setText("订单金额：" + bean.getArrearTotalMoney() + "  经手人：" + bean.getSettleBy());
        return convertView;
    }
}
