/*
 * Tells whether an A4bZoomSDKMessage carries text or a file.
 */
package br.com.a4b.a4bzoomsdk.model.DTOs;

public enum A4bZoomSDKMessageType {
    text,file;
}
