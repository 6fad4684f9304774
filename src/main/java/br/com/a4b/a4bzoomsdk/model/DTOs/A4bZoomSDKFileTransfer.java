/*
 * Holds one file-transfer chat line with its sender flag and time, keeping both the raw
 * millisecond value and a Date built from it.
 */
package br.com.a4b.a4bzoomsdk.model.DTOs;

import java.util.Date;

public class A4bZoomSDKFileTransfer {

    public String message;

    public boolean isSelfSend;

    public long timeStamp_;
    public Date timeStamp;

    public A4bZoomSDKFileTransfer(String message, boolean isSelfSend, long timeStamp_) {

        this.message = message;
        this.isSelfSend = isSelfSend;
        this.timeStamp_ = timeStamp_;
        this.timeStamp =  new Date(timeStamp_);

    }

}
