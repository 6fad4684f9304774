/*
 * Holds one chat entry for display, either a text message or a file transfer, with who sent it and
 * when. Each constructor fills the fields for its own kind and formats the time as a 24-hour HH:mm
 * string in the default time zone, e.g. 14:05.
 */
package br.com.a4b.a4bzoomsdk.model.DTOs;

import java.text.SimpleDateFormat;
import java.util.Date;

import us.zoom.sdk.ZoomVideoSDKReceiveFile;

public class A4bZoomSDKMessage {

    public A4bZoomSDKMessageType type;

    /**
     * Is a fixed "0" for local own messages, the given id for received text, and the file name
     * plus the sender flag for files.
     */
    public String id;
    //TEXT PROPERTIES
    public String message;

    //FILE PROPERTIES
    public String fileName;
    public A4bZoomSDKFileTransferStatus fileStatus;
    public String fileStatusDescription;
    public ZoomVideoSDKReceiveFile file;

    //INHERIT PROPERTIES
    public Boolean isSelfSend;
    public String timeDescription;
    /**
     * Holds raw milliseconds and is set only by the last constructor.
     */
    private long timeStamp_;
    public Date timeStamp;

    // Construtor de mensagem própria (sem timestamp)
    public A4bZoomSDKMessage(String message){

        this.id = "0";
        this.type = A4bZoomSDKMessageType.text;
        this.message = message;
        this.isSelfSend = true;

        // Uses the current time, since a self-sent message is stamped when it is built.
        this.timeStamp = new Date();
        // The result of getInstance is cast to SimpleDateFormat so that its pattern can be
        // replaced.
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        dateFormat.applyPattern("HH:mm");
        this.timeDescription = dateFormat.format(this.timeStamp);
    }

    // Construtor de mensagem de texto
    public A4bZoomSDKMessage(String id, String message, boolean isSelfSend, long timeStamp_){

        this.id = id;
        this.type = A4bZoomSDKMessageType.text;
        this.message = message;
        this.isSelfSend = isSelfSend;
        this.timeStamp =  new Date(timeStamp_);

        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        dateFormat.applyPattern("HH:mm");
        this.timeDescription = dateFormat.format(this.timeStamp);

    }

    // Construtor de mensagem de arquivo, já alocado e mandado para o chat ou recebido
    public A4bZoomSDKMessage(String fileName, A4bZoomSDKFileTransferStatus transferStatus, String message, boolean isSelfSend, long timeStamp_){

        // For example, report.pdf sent by this user gives the id report.pdftrue, and the same name
        // received gives report.pdffalse.
        this.id = fileName + String.valueOf(isSelfSend);
        this.type = A4bZoomSDKMessageType.file;
        this.fileName = fileName;
        this.fileStatus = transferStatus;
        this.fileStatusDescription = message;
        this.isSelfSend = isSelfSend;
        // File timestamps arrive in seconds and are scaled to milliseconds here, unlike in the
        // text constructors: 1700 becomes 1700000 ms.
        this.timeStamp =  new Date(timeStamp_ * 1000);

        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        dateFormat.applyPattern("HH:mm");
        this.timeDescription = dateFormat.format(this.timeStamp);

    }

    // Construtor de mensagem com timestamp em milissegundos, sem id nem tipo
    public A4bZoomSDKMessage(String message, Boolean isSelfSend, long timeStamp_){

        this.message = message;
        this.isSelfSend = isSelfSend;
        this.timeStamp_ = timeStamp_;
        this.timeStamp =  new Date(timeStamp_);

        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        dateFormat.applyPattern("HH:mm");
        this.timeDescription = dateFormat.format(this.timeStamp);

    }


}
