// Stand-in for the Zoom Video SDK's ZoomVideoSDKVideoAspect (not served by any registry): only what this app names.
package us.zoom.sdk;

public enum ZoomVideoSDKVideoAspect {
    ZoomVideoSDKVideoAspect_Original, ZoomVideoSDKVideoAspect_PanAndScan
}
