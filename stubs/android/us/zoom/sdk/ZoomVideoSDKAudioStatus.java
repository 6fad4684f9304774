// Stand-in for the Zoom Video SDK's ZoomVideoSDKAudioStatus (not served by any registry): only what this app calls.
package us.zoom.sdk;

public class ZoomVideoSDKAudioStatus {

    boolean muted;

    public boolean isMuted() {
        return muted;
    }
}
