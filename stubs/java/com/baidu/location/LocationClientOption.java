// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), a location device that is
// not rebuilt here; only the members this app calls.
package com.baidu.location;

/**
 * How LocationClient locates. Kept, not acted on: every start() reports one fix.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode;
    private int scanSpan;
    private boolean ignoreKillProcess;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }
}
