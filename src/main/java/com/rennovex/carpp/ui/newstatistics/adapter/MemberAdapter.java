/*
 * Lets NewAndOverDueAdapter draw MemberBean rows by mapping each bean to its member type name and
 * its two counts; the base class decides which count is shown.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;

import com.rennovex.carpp.ui.newstatistics.bean.MemberBean;

/**
 * 会员: new or expired count of each type.
 */
public class MemberAdapter extends NewAndOverDueAdapter<MemberBean> {
    public MemberAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    String getName(MemberBean bean) {
        return bean.getMemberTypeName();
    }

    @Override
    int getNewAdd(MemberBean bean) {
        return bean.getNewAdd();
    }

    @Override
    int getOverDue(MemberBean bean) {
        return bean.getOverDue();
    }
}
