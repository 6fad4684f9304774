// Stand-in for the Zoom Video SDK's ZoomVideoSDKVideoResolution (not served by any registry): only what this app names.
package us.zoom.sdk;

public enum ZoomVideoSDKVideoResolution {
    VideoResolution_360P
}
