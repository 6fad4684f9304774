// Stand-in for the Zoom Video SDK's ZoomVideoSDKRawDataMemoryMode (not served by any registry): only what this app names.
package us.zoom.sdk;

public enum ZoomVideoSDKRawDataMemoryMode {
    ZoomVideoSDKRawDataMemoryModeHeap
}
