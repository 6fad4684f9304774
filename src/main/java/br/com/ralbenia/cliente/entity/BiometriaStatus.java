package br.com.ralbenia.cliente.entity;

// Stored by name in the "appBackgrounded" preference.
public enum BiometriaStatus {
    foregrounded,
    backgrounded,
    relogin
}
