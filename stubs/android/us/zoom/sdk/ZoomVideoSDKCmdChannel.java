// Stand-in for the Zoom Video SDK's ZoomVideoSDKCmdChannel (not served by any registry): only what this app calls.
package us.zoom.sdk;

public class ZoomVideoSDKCmdChannel {

    /** A command never comes back to its sender, and the local session has no one else to reach. */
    public int sendCommand(ZoomVideoSDKUser receiver, String command) {
        return 0;
    }
}
