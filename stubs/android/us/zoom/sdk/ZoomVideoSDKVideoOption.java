// Stand-in for the Zoom Video SDK's ZoomVideoSDKVideoOption (not served by any registry): only what this app sets.
package us.zoom.sdk;

public class ZoomVideoSDKVideoOption {
    public boolean localVideoOn;
}
