/*
 * Helpers that inflate virtual-card rows and append them to a caller's LinearLayout. There is a
 * two-column row, a one-column row and a waiting-period row, each filled with value and label
 * text. All of them use the inflater taken from the system in onCreate, so they can only be used
 * after onCreate has run.
 */
package br.com.ralbenia.cliente;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

public class CarteiraActivity extends ProgressAppCompatActivity {

    private final int WRITE_REQUEST_CODE = 123;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getHeight() {
        return 0;
    }

    public void setHeight(int height) {
    }

    /**
     * Each call inflates a new row with no parent and appends it at the end of the given layout,
     * so repeated calls stack rows rather than replace them. valor_1 and lbl_1 fill the first
     * column, and valor_2 and lbl_2 fill the second.
     */
    public void fillLayoutDuasColunas(LinearLayout layoutDuasColunas, String valor_1, String lbl_1, String valor_2, String lbl_2) {
        View itemCarteira = mInflater.inflate(R.layout.layout_item_carteira_virtual_duas_colunas, null, false);
        TextView valor1 = itemCarteira.findViewById(R.id.txt_valor_1);
        TextView lbl1 = itemCarteira.findViewById(R.id.txt_lbl_1);
        TextView valor2 = itemCarteira.findViewById(R.id.txt_valor_2);
        TextView lbl2 = itemCarteira.findViewById(R.id.txt_lbl_2);
        valor1.setText(valor_1);
        lbl1.setText(lbl_1);
        valor2.setText(valor_2);
        lbl2.setText(lbl_2);
        layoutDuasColunas.addView(itemCarteira);
    }

    public void fillLayoutUmaColuna(LinearLayout layoutUmaColuna, String valor, String lbl) {
        View itemCarteira = mInflater.inflate(R.layout.layout_item_carteira_virtual_uma_coluna, null, false);
        TextView txtValor = itemCarteira.findViewById(R.id.txt_valor);
        TextView txtLbl = itemCarteira.findViewById(R.id.txt_lbl);
        txtValor.setText(valor);
        txtLbl.setText(lbl);
        layoutUmaColuna.addView(itemCarteira);
    }

    /**
     * Works the same way as fillLayoutUmaColuna but uses the waiting-period row layout.
     */
    public void fillLayoutCarencia(LinearLayout layoutCarencia, String valor, String lbl) {
        View itemCarteira = mInflater.inflate(R.layout.layout_item_carteira_virtual_carencia, null, false);
        TextView txtValor = itemCarteira.findViewById(R.id.txt_valor);
        TextView txtLbl = itemCarteira.findViewById(R.id.txt_lbl);
        txtValor.setText(valor);
        txtLbl.setText(lbl);
        layoutCarencia.addView(itemCarteira);

    }
}
