/*
 * Fills rows for the service-project lines of a consumption record, with a ViewHolder cached in
 * each view's tag so recycled rows skip findViewById. A row shows the project name, total price,
 * unit price and count. Its worker and salesperson sections appear only when those strings are
 * non-empty. When useCard is "1", the total is struck through in grey and the package label is
 * shown. A nested non-scrolling list of replacement entries gets a new ReplaceAdapter for each
 * bind.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.XiaoFeiBean;
import com.rennovex.carpp.ui.view.NoScrollListView;

public class YyeDetailProjectAdapter extends CBaseAdapter<XiaoFeiBean.ProjectList> {
    public YyeDetailProjectAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once for a new row; a recycled row supplies its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yye_detail_project, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.sgTv = (TextView) convertView.findViewById(R.id.sg_tv);
            holder.xsTv = (TextView) convertView.findViewById(R.id.xs_tv);
            holder.taocanTv = (TextView) convertView.findViewById(R.id.taocan_tv);

            holder.sgLayout = (LinearLayout) convertView.findViewById(R.id.sg_layout);
            holder.xsLayout = (LinearLayout) convertView.findViewById(R.id.xs_layout);
            holder.replaceList = (NoScrollListView) convertView.findViewById(R.id.replace_lv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        XiaoFeiBean.ProjectList bean = mDataList.get(position);
        if (bean != null) {
            holder.nameTv.setText(bean.getProjectName());
            holder.priceTv.setText(bean.getTotalPrice());
            holder.numTv.setText("价格："+bean.getPrice()+"  数量："+bean.getCount());
            // TextUtils.isEmpty is true for both null and "", so the worker section hides in
            // either case instead of showing a blank line.
            if (!TextUtils.isEmpty(bean.getHandlers())){
                holder.sgLayout.setVisibility(View.VISIBLE);
                holder.sgTv.setText(bean.getHandlers());
            }else{
                holder.sgLayout.setVisibility(View.GONE);
            }
            // Same rule for the salesperson section.
            if (!TextUtils.isEmpty(bean.getSaleMembers())){
                holder.xsLayout.setVisibility(View.VISIBLE);
                holder.xsTv.setText(bean.getSaleMembers());
            }else{
                holder.xsLayout.setVisibility(View.GONE);
            }

            // Both branches set colour, flags and label visibility, so a recycled row does not
            // keep a strike-through left by an earlier card-paid project.
            if (bean.getUseCard().equals("1")) {
                holder.priceTv.setTextColor(Color.GRAY);
                holder.priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.taocanTv.setVisibility(View.VISIBLE);
            }else {
                holder.priceTv.setTextColor(Color.BLACK);
                // Clearing every paint flag also drops anti-aliasing, so it is set again on the
                // next line.
                holder.priceTv.getPaint().setFlags(0);
                holder.priceTv.getPaint().setAntiAlias(true);
                holder.taocanTv.setVisibility(View.GONE);
            }

            // The nested list gets a new adapter on every bind, and data is loaded only when the
            // bean has a replacement list.
            ReplaceAdapter adapter = new ReplaceAdapter(mContext);
            holder.replaceList.setAdapter(adapter);
            if (bean.getReplaceList() != null) adapter.initData(bean.getReplaceList());
        }

        return convertView;
    }

    private class ViewHolder{
        /**
         * Wrappers for the worker and salesperson sections, hidden as a whole when their text is
         * empty.
         */
        LinearLayout sgLayout, xsLayout;
        TextView nameTv, numTv, priceTv, sgTv, xsTv, taocanTv; //名称,数量,金额,施工员,销售员,套餐
        NoScrollListView replaceList;
    }
}
