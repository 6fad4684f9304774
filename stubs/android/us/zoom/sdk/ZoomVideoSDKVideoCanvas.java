// Stand-in for the Zoom Video SDK's ZoomVideoSDKVideoCanvas (not served by any registry): only what this app calls.
package us.zoom.sdk;

/** No video comes through the stand-in, so a subscribed view stays empty. */
public class ZoomVideoSDKVideoCanvas {

    private final ZoomVideoSDKVideoStatus videoStatus = new ZoomVideoSDKVideoStatus();

    public int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect, ZoomVideoSDKVideoResolution resolution) {
        return 0;
    }

    public int unSubscribe(ZoomVideoSDKVideoView view) {
        return 0;
    }

    public ZoomVideoSDKVideoStatus getVideoStatus() {
        return videoStatus;
    }
}
