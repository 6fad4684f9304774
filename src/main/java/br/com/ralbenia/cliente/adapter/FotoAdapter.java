package br.com.ralbenia.cliente.adapter;

/**
 * Only its photo holder type is in use, for the photos kept with a reimbursement form.
 */
public class FotoAdapter {

    public static class FotoHolder {
    }
}
