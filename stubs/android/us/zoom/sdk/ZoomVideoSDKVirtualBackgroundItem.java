// Stand-in for the Zoom Video SDK's ZoomVideoSDKVirtualBackgroundItem (not served by any registry): only the name this app keeps.
package us.zoom.sdk;

public class ZoomVideoSDKVirtualBackgroundItem {
}
