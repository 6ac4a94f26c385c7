/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption). The location service is not rebuilt: a started
 * client reports once to its listeners, on the main thread, a location with no fix
 * (TypeCriteriaException, no coordinates, no address).
 */
package com.baidu.location;

/** The options are accepted; a client with no fix has no use for them. */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
