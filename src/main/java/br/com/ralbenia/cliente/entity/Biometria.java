package br.com.ralbenia.cliente.entity;

// Stored by name (String.valueOf) in the "acessoBiometrico" preference.
public enum Biometria {
    autorizar,
    autorizado
}
