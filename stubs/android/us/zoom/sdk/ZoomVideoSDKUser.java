// Stand-in for the Zoom Video SDK's ZoomVideoSDKUser (not served by any registry): only what this app calls.
package us.zoom.sdk;

import java.util.UUID;

public class ZoomVideoSDKUser {

    private final String userID = UUID.randomUUID().toString();
    private final String userName;
    private final ZoomVideoSDKAudioStatus audioStatus = new ZoomVideoSDKAudioStatus();
    private final ZoomVideoSDKVideoCanvas videoCanvas = new ZoomVideoSDKVideoCanvas();

    ZoomVideoSDKUser(String userName, boolean audioOn, boolean videoOn) {
        this.userName = userName;
        audioStatus.muted = !audioOn;
        videoCanvas.getVideoStatus().on = videoOn;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /** The app joins with participant tokens (role_type 0), never as host. */
    public boolean isHost() {
        return false;
    }

    public ZoomVideoSDKAudioStatus getAudioStatus() {
        return audioStatus;
    }

    public ZoomVideoSDKVideoCanvas getVideoCanvas() {
        return videoCanvas;
    }
}
