// Stand-in for the Zoom Video SDK's ZoomVideoSDKSubSessionStatus (not served by any registry): only the name this app's callbacks use.
package us.zoom.sdk;

public enum ZoomVideoSDKSubSessionStatus {
}
