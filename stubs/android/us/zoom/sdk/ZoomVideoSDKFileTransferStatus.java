// Stand-in for the Zoom Video SDK's ZoomVideoSDKFileTransferStatus (not served by any registry): only what this app names.
package us.zoom.sdk;

public enum ZoomVideoSDKFileTransferStatus {
    FileTransferState_ReadyToTransfer, FileTransferState_Transfering, FileTransferState_TransferDone, FileTransferState_TransferFailed
}
