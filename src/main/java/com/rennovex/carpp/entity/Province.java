/*
 * Holds an int cwiId paired with a cwiName string, exposed through plain getters and setters.
 */
package com.rennovex.carpp.entity;

public class Province {

    private int cwiId;
    private String cwiName;

    public int getCwiId() {
        return cwiId;
    }

    public void setCwiId(int cwiId) {
        this.cwiId = cwiId;
    }

    public String getCwiName() {
        return cwiName;
    }

    public void setCwiName(String cwiName) {
        this.cwiName = cwiName;
    }


}
