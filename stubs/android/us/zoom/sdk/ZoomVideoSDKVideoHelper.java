// Stand-in for the Zoom Video SDK's ZoomVideoSDKVideoHelper (not served by any registry): only what this app calls.
package us.zoom.sdk;

import java.util.Collections;

public class ZoomVideoSDKVideoHelper {

    private final ZoomVideoSDK sdk;

    ZoomVideoSDKVideoHelper(ZoomVideoSDK sdk) {
        this.sdk = sdk;
    }

    public int startVideo() {
        return setVideo(true);
    }

    public int stopVideo() {
        return setVideo(false);
    }

    public void switchCamera() {
        // No camera behind the stand-in: nothing to switch.
    }

    /** 1: not in a session. */
    private int setVideo(boolean on) {
        ZoomVideoSDKSession session = sdk.getSession();
        if (session == null) {
            return 1;
        }
        ZoomVideoSDKUser mySelf = session.getMySelf();
        ZoomVideoSDKVideoStatus status = mySelf.getVideoCanvas().getVideoStatus();
        if (status.on != on) {
            status.on = on;
            sdk.notifyListeners(listener -> listener.onUserVideoStatusChanged(this, Collections.singletonList(mySelf)));
        }
        return 0;
    }
}
