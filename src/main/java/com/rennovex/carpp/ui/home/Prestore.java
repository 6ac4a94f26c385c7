/*
 * Plain holder of an integer prestoreId and type; Pay4PrestoreAct.addDatabase compares prestoreId
 * to refuse adding the same account twice.
 */
package com.rennovex.carpp.ui.home;

public class Prestore {

    private int prestoreId;

    private int type;

    public Prestore() {
    }


    public int getPrestoreId() {
        return prestoreId;
    }

    public void setPrestoreId(int prestoreId) {
        this.prestoreId = prestoreId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
