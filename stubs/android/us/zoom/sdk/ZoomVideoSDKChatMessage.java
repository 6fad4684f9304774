// Stand-in for the Zoom Video SDK's ZoomVideoSDKChatMessage (not served by any registry): only what this app calls.
package us.zoom.sdk;

public class ZoomVideoSDKChatMessage {

    private final ZoomVideoSDKUser senderUser;
    private final String content;
    private final long timeStamp;
    private final boolean selfSend;

    ZoomVideoSDKChatMessage(ZoomVideoSDKUser senderUser, String content, long timeStamp, boolean selfSend) {
        this.senderUser = senderUser;
        this.content = content;
        this.timeStamp = timeStamp;
        this.selfSend = selfSend;
    }

    public ZoomVideoSDKUser getSenderUser() {
        return senderUser;
    }

    public String getContent() {
        return content;
    }

    /** In seconds. */
    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isSelfSend() {
        return selfSend;
    }
}
