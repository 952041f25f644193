// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), a location device that is
// not rebuilt here; only the members this app calls.
package com.baidu.location;

/**
 * Receives LocationClient's fixes, on the main thread.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int error);
}
