package br.com.a4b.a4bzoomsdk.model.DTOs;

/**
 * Constant names are lowercase, so valueOf needs lowercase strings like "enabled".
 */
public enum A4bZoomSDKAudioStatus {

    // Informa se o microfone está ligado/mutado
    enabled, disabled;
}
