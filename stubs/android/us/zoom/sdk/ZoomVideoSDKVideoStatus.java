// Stand-in for the Zoom Video SDK's ZoomVideoSDKVideoStatus (not served by any registry): only what this app calls.
package us.zoom.sdk;

public class ZoomVideoSDKVideoStatus {

    boolean on;

    public boolean isOn() {
        return on;
    }
}
