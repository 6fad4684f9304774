package br.com.a4b.a4bzoomsdk.model.DTOs;

/**
 * Constant names are lowercase, so valueOf needs lowercase strings like "disabled".
 */
public enum A4bZoomSDKVideoStatus {

    // Informa se a camera está ligada/mutada
    enabled, disabled;
}
