/*
 * Pairs a PayPrestore list with a PayCards list in one object; both are kept by reference, not
 * copied, and stay null until set.
 */
package com.rennovex.carpp.entities;

import java.util.List;

public class SelectCarPayInforMation {
    private List<PayPrestore> payPrestore;

    public void setPayPrestore(List<PayPrestore> payPrestore) {
        this.payPrestore = payPrestore;
    }

    public List<PayPrestore> getPayPrestore() {
        return payPrestore;
    }

    private List<PayCards> payCards;

    public void setPayCards(List<PayCards> payCards) {
        this.payCards = payCards;
    }

    public List<PayCards> getPayCards() {
        return payCards;
    }

}
