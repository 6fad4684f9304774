// Stand-in for the Zoom Video SDK's ZoomVideoSDKAudioHelper (not served by any registry): only what this app calls.
package us.zoom.sdk;

import java.util.Collections;

public class ZoomVideoSDKAudioHelper {

    public enum ZoomVideoSDKAudioDevice {
    }

    private final ZoomVideoSDK sdk;

    ZoomVideoSDKAudioHelper(ZoomVideoSDK sdk) {
        this.sdk = sdk;
    }

    public int muteAudio(ZoomVideoSDKUser user) {
        return setMuted(user, true);
    }

    public int unMuteAudio(ZoomVideoSDKUser user) {
        return setMuted(user, false);
    }

    private int setMuted(ZoomVideoSDKUser user, boolean muted) {
        ZoomVideoSDKAudioStatus status = user.getAudioStatus();
        if (status.muted != muted) {
            status.muted = muted;
            sdk.notifyListeners(listener -> listener.onUserAudioStatusChanged(this, Collections.singletonList(user)));
        }
        return 0;
    }
}
