/*
 * Turns one day's statistics entries into list rows, choosing the layout by the entry's type code,
 * and opens a detail screen on tap. Type "1" gets an order row with vehicle-style title, subtitle,
 * price and detail. Types "2", "3" and "4" share one layout whose single-character label tells
 * them apart. A tap picks the detail activity by type, puts the entry in the "data" extra, calls
 * the start-page listener and then starts the activity. The listener is called without a null
 * check, so it must be set before any row can be tapped.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.base.CBaseAdapter;
import com.rennovex.carpp.ui.newstatistics.YyeDetailActivity;
import com.rennovex.carpp.ui.newstatistics.YyeDetailTaoActivity;
import com.rennovex.carpp.ui.newstatistics.YyeDetailYuActivity;
import com.rennovex.carpp.ui.newstatistics.bean.SummaryStatisticsBean;

public class YyeDayAdapter extends CBaseAdapter<SummaryStatisticsBean.ServiceDayList> {
    /**
     * Told just before a detail page is started.
     */
    private OnItemStartPageListener onItemStartPageListener;

    public void setOnItemStartPageListener(OnItemStartPageListener onItemStartPageListener) {
        this.onItemStartPageListener = onItemStartPageListener;
    }

    public YyeDayAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: a fresh view is inflated on every call, because the type
        // decides which layout the row needs.
        final SummaryStatisticsBean.ServiceDayList bean = mDataList.get(position);
        if (bean.getType().equals("1")) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_day_order, null);
            TextView carnumTv = (TextView) convertView.findViewById(R.id.carnum_tv);
            TextView carmodelTv = (TextView) convertView.findViewById(R.id.carmodel_tv);
            TextView priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            TextView serviceTv = (TextView) convertView.findViewById(R.id.service_tv);

            carnumTv.setText(bean.getTitle());
            carmodelTv.setText(bean.getSubTitle());
            priceTv.setText("+"+bean.getPrice());
            serviceTv.setText(bean.getDetail());
        }
        // For a type code outside "1" to "4", neither branch inflates, and the view passed in is
        // what gets the click listener.
        if (bean.getType().equals("2")||bean.getType().equals("3")||bean.getType().equals("4")) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_day_yu, null);
            TextView titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            TextView typeTv = (TextView) convertView.findViewById(R.id.type_tv);
            TextView priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            TextView detailTv = (TextView) convertView.findViewById(R.id.detail_tv);

            titleTv.setText(bean.getTitle());
            priceTv.setText("+"+bean.getPrice());
            detailTv.setText(bean.getDetail());

            // Label per type: "2" is 存, "3" is 售, "4" is 充.
            if (bean.getType().equals("2")) typeTv.setText("存");
            if (bean.getType().equals("3")) typeTv.setText("售");
            if (bean.getType().equals("4")) typeTv.setText("充");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (bean.getType().equals("1"))
                    intent = new Intent(mContext, YyeDetailActivity.class);
                if (bean.getType().equals("2"))
                    intent = new Intent(mContext, YyeDetailYuActivity.class);
                // Types 3 and 4 open the same detail screen, while type 2 has its own.
                if (bean.getType().equals("3")||bean.getType().equals("4"))
                    intent = new Intent(mContext, YyeDetailTaoActivity.class);
                // An unknown type leaves intent null, so the tap neither notifies the listener nor
                // opens anything.
                if (intent != null) {
                    // The whole bean travels as an extra, so it must be Serializable or
                    // Parcelable.
                    intent.putExtra("data", bean);
                    onItemStartPageListener.onItemStartPage();
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    public interface OnItemStartPageListener{
        public void onItemStartPage();
    }
}
