package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.InComeBean;

/**
 * Income by way of payment: the way, its share and its amount, as the server sent them.
 */
public class InComeAdapter extends CBaseAdapter<InComeBean> {
    public InComeAdapter(Context ctx) {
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
        InComeBean bean = mDataList.get(position);
        nameTv.setText(bean.getName());
        numTv.setText(bean.getPersent());
        priceTv.setText(bean.getPrice());
        return convertView;
    }
}
