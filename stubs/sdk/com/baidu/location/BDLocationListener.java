/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener). The location service is not rebuilt: a started
 * client reports once to its listeners, on the main thread, a location with no fix
 * (TypeCriteriaException, no coordinates, no address).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
