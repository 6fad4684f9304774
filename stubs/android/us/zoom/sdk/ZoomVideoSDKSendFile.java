// Stand-in for the Zoom Video SDK's ZoomVideoSDKSendFile (not served by any registry): only what this app calls.
package us.zoom.sdk;

public class ZoomVideoSDKSendFile {

    private final String fileName;
    private final long timeStamp;

    ZoomVideoSDKSendFile(String fileName, long timeStamp) {
        this.fileName = fileName;
        this.timeStamp = timeStamp;
    }

    public String getFileName() {
        return fileName;
    }

    /** In seconds. */
    public long getTimeStamp() {
        return timeStamp;
    }

    /** Null: the file goes to everyone in the session. */
    public ZoomVideoSDKUser getReceiver() {
        return null;
    }
}
