package br.com.ralbenia.cliente.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * Masks for the typed fields and the reading of formatted numbers.
 */
public class Format {

    /**
     * Fills each '#' of the mask with the next digit of texto, ignoring any other character of
     * texto, and stops where the digits end: ("###.###.###-##", "1234567") gives "123.456.7".
     * Digits beyond the mask are dropped.
     */
    public static String aplicaMascara(String mascara, String texto) {
        String digitos = texto.replaceAll("[^0-9]", "");
        StringBuilder resultado = new StringBuilder();
        int i = 0;
        for (char c : mascara.toCharArray()) {
            if (i >= digitos.length()) {
                break;
            }
            if (c == '#') {
                resultado.append(digitos.charAt(i++));
            } else {
                resultado.append(c);
            }
        }
        return resultado.toString();
    }

    /**
     * Keeps the field formatted as it is typed. Of several masks, ordered from the shortest, the
     * first with room for all the digits is used; e.g. ("(##) ####-####", "(##) #####-####").
     */
    public static void insereMascara(final EditText editText, final String... mascaras) {
        // A numeric field's key listener would strip the mask's separators; it takes them too,
        // and the keyboard stays the field's own.
        int tipo = editText.getInputType();
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789" + String.join("", mascaras).replace("#", "")));
        editText.setRawInputType(tipo);
        editText.addTextChangedListener(new TextWatcher() {
            private boolean mAtualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mAtualizando) {
                    return;
                }
                int digitos = s.toString().replaceAll("[^0-9]", "").length();
                String mascara = mascaras[mascaras.length - 1];
                for (String m : mascaras) {
                    if (m.replaceAll("[^#]", "").length() >= digitos) {
                        mascara = m;
                        break;
                    }
                }
                String formatado = aplicaMascara(mascara, s.toString());
                if (!formatado.equals(s.toString())) {
                    mAtualizando = true;
                    s.replace(0, s.length(), formatado);
                    mAtualizando = false;
                }
            }
        });
    }

    /**
     * Reads a number typed in the Brazilian way: "R$ 1.234,56" gives 1234.56. Text with no number
     * gives NaN.
     */
    public static double desformataNumero(String texto) {
        String numero = texto.replaceAll("[^0-9,.-]", "");
        if (numero.contains(",")) {
            numero = numero.replace(".", "").replace(',', '.');
        } else if (numero.matches("-?\\d{1,3}(\\.\\d{3})+")) {
            numero = numero.replace(".", "");
        }
        try {
            return Double.parseDouble(numero);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
