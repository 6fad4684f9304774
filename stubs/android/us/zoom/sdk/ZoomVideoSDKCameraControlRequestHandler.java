// Stand-in for the Zoom Video SDK's ZoomVideoSDKCameraControlRequestHandler (not served by any registry): only the name this app's callbacks use.
package us.zoom.sdk;

public interface ZoomVideoSDKCameraControlRequestHandler {
}
