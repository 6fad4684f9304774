// Stand-in for the Zoom Video SDK's ZoomVideoSDKInitParams (not served by any registry): only what this app sets.
package us.zoom.sdk;

public class ZoomVideoSDKInitParams {
    public String domain;
    public boolean enableLog;
    public ZoomVideoSDKRawDataMemoryMode videoRawDataMemoryMode, audioRawDataMemoryMode, shareRawDataMemoryMode;
}
