/*
 * Four biometric kinds: fingerprint and face together, each alone, or none.
 */
package br.com.ralbenia.cliente.entity;

public enum BiometriaTipo {
    fingerprint_face,
    fingerprint,
    face,
    none
}
