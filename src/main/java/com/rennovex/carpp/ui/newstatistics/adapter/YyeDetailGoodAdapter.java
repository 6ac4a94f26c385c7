/*
 * Fills rows for the goods lines of a consumption record and caches each row's views in a
 * ViewHolder kept in the view's tag. A row shows the name, total price, unit price and count. When
 * useCard is "1", the total is struck through in grey and the package label is shown. Each row's
 * nested non-scrolling list gets a new ReplaceAdapter fed with the goods' replacement entries.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;
import com.rennovex.carpp.ui.newstatistics.bean.XiaoFeiBean;
import com.rennovex.carpp.ui.view.NoScrollListView;

public class YyeDetailGoodAdapter extends CBaseAdapter<XiaoFeiBean.GoodsList> {
    public YyeDetailGoodAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and cache the views only for a new row; a recycled row brings its holder in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yye_detail_good, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.taocanTv = (TextView) convertView.findViewById(R.id.taocan_tv);
            holder.replaceList = (NoScrollListView) convertView.findViewById(R.id.replace_lv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        XiaoFeiBean.GoodsList bean = mDataList.get(position);
        if (bean != null) {
            holder.nameTv.setText(bean.getGoodsName());
            holder.priceTv.setText(bean.getTotalPrice());
            holder.numTv.setText("价格："+bean.getPrice()+"  数量："+bean.getCount());

            // Both branches set colour, paint flags and label visibility. A recycled row that was
            // struck through would otherwise keep that look for a normal item.
            if (bean.getUseCard().equals("1")) {
                holder.priceTv.setTextColor(Color.GRAY);
                holder.priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.taocanTv.setVisibility(View.VISIBLE);
            } else {
                holder.priceTv.setTextColor(Color.BLACK);
                // setFlags(0) also clears anti-aliasing, so it is turned back on right after.
                holder.priceTv.getPaint().setFlags(0);
                holder.priceTv.getPaint().setAntiAlias(true);
                holder.taocanTv.setVisibility(View.GONE);
            }

            // A new adapter replaces the recycled row's one before data is set, and initData is
            // skipped when the bean has no replacement list.
            ReplaceAdapter adapter = new ReplaceAdapter(mContext);
            holder.replaceList.setAdapter(adapter);
            if (bean.getReplaceList() != null) adapter.initData(bean.getReplaceList());
        }

        return convertView;
    }

    private class ViewHolder{
        TextView nameTv, numTv, priceTv, taocanTv; //名称,数量,金额,套餐
        NoScrollListView replaceList;
    }
}
