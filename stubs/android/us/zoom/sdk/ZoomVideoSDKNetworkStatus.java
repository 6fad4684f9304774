// Stand-in for the Zoom Video SDK's ZoomVideoSDKNetworkStatus (not served by any registry): only what this app names.
package us.zoom.sdk;

public enum ZoomVideoSDKNetworkStatus {
    ZoomVideoSDKNetwork_Bad, ZoomVideoSDKNetwork_Normal, ZoomVideoSDKNetwork_Good
}
