/*
 * Lists the stages of a file transfer, from none through transferring to done or failed.
 */
package br.com.a4b.a4bzoomsdk.model.DTOs;

public enum A4bZoomSDKFileTransferStatus {

    none, readyToTransfer, transfering, transferFailed, transferDone;

}
