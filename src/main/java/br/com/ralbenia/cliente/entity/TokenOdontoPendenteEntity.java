/*
 * Holds pending dental tokens, each with local, profissional and validade entries of type
 * NomeValor. A static helper writes one NomeValor into a pair of TextViews.
 */
package br.com.ralbenia.cliente.entity;

import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

public class TokenOdontoPendenteEntity extends AbstractEntity {
    public Data Data;

    /**
     * Given a NomeValor, both views are made visible and then get nome and valor as their text.
     * Given null, both are hidden with GONE and their old text is left in place. Each view is
     * checked for null on its own, so passing only one view works, and this helper never uses
     * comentario.
     */
    public static void setNomeValor(TextView nomeTextView, TextView valorTextView, NomeValor nomeValor) {
        if (nomeValor != null) {
            if (nomeTextView != null) {
                nomeTextView.setVisibility(View.VISIBLE);
            }
            if (valorTextView != null) {
                valorTextView.setVisibility(View.VISIBLE);
            }
            if (nomeTextView != null) {
                nomeTextView.setText(nomeValor.nome);
            }
            if (valorTextView != null) {
                valorTextView.setText(nomeValor.valor);
            }
            
            return;
        }

        if (nomeTextView != null) {
            nomeTextView.setVisibility(View.GONE);
        }
        if (valorTextView != null) {
            valorTextView.setVisibility(View.GONE);
        }
    }

    public class Data {
        public String subTitle;
        public List<Token> tokens;
    }

    public class Token {
        public String token;
        public NomeValor local;
        public NomeValor profissional;
        public NomeValor validade;
    }

    public class NomeValor implements Serializable {
        public String nome;
        public String valor;
        public String comentario;
    }
}
