/*
 * Response whose Data carries a subTitle and a Token; the Token holds the token string, validade,
 * okButton text and two NomeValor pairs, local and profissional, reusing that type from
 * TokenOdontoPendenteEntity.
 */
package br.com.ralbenia.cliente.entity;

import java.io.Serializable;

public class TokenOdontoEntity extends AbstractEntity {

    private static final long serialVersionUID = -3223069505689290279L;

    public Data Data;

    public static class Data implements Serializable {
        public String subTitle;
        public Token token;
    }

    public static class Token implements Serializable {
        public String token;
        public TokenOdontoPendenteEntity.NomeValor local;
        public TokenOdontoPendenteEntity.NomeValor profissional;
        public String validade;
        public String okButton;
    }
}
