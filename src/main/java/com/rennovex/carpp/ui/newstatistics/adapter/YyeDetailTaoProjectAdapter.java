package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.XiaoFeiBean;

/**
 * 项目 rows of a sold or recharged package card: name, unit price and count, and total.
 */
public class YyeDetailTaoProjectAdapter extends CBaseAdapter<XiaoFeiBean.ProjectList> {
    public YyeDetailTaoProjectAdapter(Context ctx) {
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
        XiaoFeiBean.ProjectList bean = mDataList.get(position);
        nameTv.setText(bean.getProjectName());
        numTv.setText("价格：" + bean.getPrice() + "  数量：" + bean.getCount());
        priceTv.setText(bean.getTotalPrice());
        return convertView;
    }
}
