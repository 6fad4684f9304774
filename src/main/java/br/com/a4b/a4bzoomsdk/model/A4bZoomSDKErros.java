/*
 * Error value handed to delegates, pairing an operation category with a code and message.
 */
package br.com.a4b.a4bzoomsdk.model;

public class A4bZoomSDKErros {

    /**
     * Package-private, so only code in this package can name these categories.
     */
    enum A4bZoomSDKErrosType {
        joinSession,
        sentChatMessage,
        sentFile,
        downloadFile
    }

    public A4bZoomSDKErrosType type;
    public int code;
    public String message;

    public A4bZoomSDKErros(A4bZoomSDKErrosType type, int code, String message){
        this.type = type;
        this.code = code;
        this.message = message;
    }

}
