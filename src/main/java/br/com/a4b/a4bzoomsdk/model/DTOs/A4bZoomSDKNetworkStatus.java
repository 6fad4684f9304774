package br.com.a4b.a4bzoomsdk.model.DTOs;

/**
 * Constants run from worst to best, so ordinal order follows quality.
 */
public enum A4bZoomSDKNetworkStatus {

    // Nivel de qualidade da rede
    // none: sem sinal
    // bad: rede ruim
    // normal: rede acima da média
    // good: boa qualidade de rede
    none, bad, normal, good
}
