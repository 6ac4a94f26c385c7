/*
 * Fills item_arrear_detail, the same layout as the arrear list, with one repayment per row from
 * mDataList. All five TextViews are rewritten on every call, so recycled rows carry nothing over.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.RepayDetailBean;

/**
 * Repayments of arrears: car and owner, the amount repaid, the order, when and who took it.
 */
public class RepayAdapter extends CBaseAdapter<RepayDetailBean> {
    public RepayAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_arrear_detail, null);
        }
        TextView titleTv = (TextView) convertView.findViewById(R.id.title_tv);
        TextView priceTv = (TextView) convertView.findViewById(R.id.price_tv);
        TextView orderTv = (TextView) convertView.findViewById(R.id.order_tv);
        TextView timeTv = (TextView) convertView.findViewById(R.id.time_tv);
        TextView detailTv = (TextView) convertView.findViewById(R.id.detail_tv);
        RepayDetailBean bean = mDataList.get(position);
        titleTv.setText(bean.getArrearCar() + "  " + bean.getArrearName());
        // repayMoney is a float, so the text comes from Float.toString: 50 shows as "+50.0" and
        // 12.5 as "+12.5".
        priceTv.setText("+" + bean.getRepayMoney());
        orderTv.setText("单号：" + bean.getOrderNum());
        timeTv.setText(bean.getCreateTime());
        // Unlike the arrear row, the detail line holds only the handler, with no order total.
        detailTv.setText("经手人：" + bean.getSettleBy());
        return convertView;
    }
}
