/*
 * Adapts CardBean to NewAndOverDueAdapter by handing over the card type name and the new and
 * expired counts; the parent picks which count to show from its type.
 */
package com.rennovex.carpp.ui.newstatistics.adapter;

import android.content.Context;

import com.rennovex.carpp.ui.newstatistics.bean.CardBean;

/**
 * 套卡: new or expired count of each type.
 */
public class CardAdapter extends NewAndOverDueAdapter<CardBean> {
    public CardAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    String getName(CardBean bean) {
        return bean.getCardTypeName();
    }

    @Override
    int getNewAdd(CardBean bean) {
        return bean.getNewAdd();
    }

    @Override
    int getOverDue(CardBean bean) {
        return bean.getOverDue();
    }
}
