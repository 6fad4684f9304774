package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import br.com.ralbenia.cliente.helper.Validacao;

/**
 * Field for a CPF or a card number: up to 11 digits it is formatted as a CPF, beyond that as the
 * 16 digits of a card (0000 0000 0000 0000).
 */
public class CarteiraEditTextCustom extends EditTextCustom {
    private static final int DIGITOS_CARTEIRA = 16;

    public CarteiraEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Format.insereMascara(mEditText, CPFEditTextCustom.MASCARA_CPF, "#### #### #### ####");
    }

    /**
     * Valid for a CPF with correct check digits or a card of 16 digits. Otherwise the field gets
     * mensagem as its error.
     */
    public static boolean validaCarteira(CarteiraEditTextCustom carteira, String mensagem) {
        String digitos = Validacao.removeCaracteresEspeciais(carteira.getText());
        boolean valido = Validacao.isCPF(digitos)
                || (digitos.length() == DIGITOS_CARTEIRA && Validacao.isNumeric(digitos));
        if (!valido) {
            carteira.setError(mensagem);
        }
        return valido;
    }
}
