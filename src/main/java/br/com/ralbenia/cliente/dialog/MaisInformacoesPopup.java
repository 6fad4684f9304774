package br.com.ralbenia.cliente.dialog;

/**
 * Extra card information, one row per ViewHolder with up to two label/value columns.
 */
public class MaisInformacoesPopup {

    /**
     * A row shows two columns when both values are set, one when only valor1 is.
     */
    public static class ViewHolder {
        public String lbl1;
        public String valor1;
        public String lbl2;
        public String valor2;
    }
}
