// Stand-in for the Zoom Video SDK's ZoomVideoSDKSession (not served by any registry): only what this app calls.
package us.zoom.sdk;

import java.io.File;

public class ZoomVideoSDKSession {

    private final ZoomVideoSDK sdk;
    private final ZoomVideoSDKUser mySelf;

    ZoomVideoSDKSession(ZoomVideoSDK sdk, ZoomVideoSDKUser mySelf) {
        this.sdk = sdk;
        this.mySelf = mySelf;
    }

    public ZoomVideoSDKUser getMySelf() {
        return mySelf;
    }

    public boolean isFileTransferEnable() {
        return true;
    }

    /** Sent to everyone in the session, who here is no one else, so the transfer ends at once. */
    public int transferFile(String filePath) {
        ZoomVideoSDKSendFile file = new ZoomVideoSDKSendFile(new File(filePath).getName(), System.currentTimeMillis() / 1000);
        sdk.notifyListeners(listener -> listener.onSendFileStatus(file, ZoomVideoSDKFileTransferStatus.FileTransferState_Transfering));
        sdk.notifyListeners(listener -> listener.onSendFileStatus(file, ZoomVideoSDKFileTransferStatus.FileTransferState_TransferDone));
        return 0;
    }
}
