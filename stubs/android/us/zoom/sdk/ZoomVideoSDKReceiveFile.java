// Stand-in for the Zoom Video SDK's ZoomVideoSDKReceiveFile (not served by any registry): only what this app calls.
package us.zoom.sdk;

/** Only a remote user sends one, and the local session has none. */
public interface ZoomVideoSDKReceiveFile {
    String getFileName();
    long getTimeStamp();
    ZoomVideoSDKUser getSender();
    int startReceive(String path);
}
