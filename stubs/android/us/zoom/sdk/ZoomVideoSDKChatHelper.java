// Stand-in for the Zoom Video SDK's ZoomVideoSDKChatHelper (not served by any registry): only what this app calls.
package us.zoom.sdk;

public class ZoomVideoSDKChatHelper {

    private final ZoomVideoSDK sdk;

    ZoomVideoSDKChatHelper(ZoomVideoSDK sdk) {
        this.sdk = sdk;
    }

    public boolean isChatDisabled() {
        return false;
    }

    /** The sender hears its own message back, as in a real session. 1: not in a session. */
    public int sendChatToAll(String content) {
        ZoomVideoSDKSession session = sdk.getSession();
        if (session == null) {
            return 1;
        }
        ZoomVideoSDKChatMessage message = new ZoomVideoSDKChatMessage(session.getMySelf(), content, System.currentTimeMillis() / 1000, true);
        sdk.notifyListeners(listener -> listener.onChatNewMessageNotify(this, message));
        return 0;
    }
}
