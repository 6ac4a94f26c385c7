/*
 * Maps PrestoreBean onto NewAndOverDueAdapter: the prestore type name becomes the row label, and
 * newAdd or overDue becomes its number depending on the type given to initData.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;

import com.rennovex.carpp.ui.newstatistics.bean.PrestoreBean;

/**
 * 预存: new or expired count of each type.
 */
public class PrestoreAdapter extends NewAndOverDueAdapter<PrestoreBean> {
    public PrestoreAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    String getName(PrestoreBean bean) {
        return bean.getPrestoreTypeName();
    }

    @Override
    int getNewAdd(PrestoreBean bean) {
        return bean.getNewAdd();
    }

    @Override
    int getOverDue(PrestoreBean bean) {
        return bean.getOverDue();
    }
}
