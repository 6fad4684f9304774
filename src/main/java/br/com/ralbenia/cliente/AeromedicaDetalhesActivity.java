/*
 * Shows one service's details, received as a serializable RemocaoEntity.Atendimento under the
 * "detalhes" extra, as a vertical list of sections in the same layout AeromedicaActivity uses.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.SecaoRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.RemocaoEntity;
import br.com.ralbenia.cliente.entity.Secao;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.util.ArrayList;

public class AeromedicaDetalhesActivity extends ProgressAppCompatActivity implements SecaoRecyclerViewAdapter.ISecaoRecyclerViewCaller {
    private RecyclerView mRvAtendimentos;

    private SecaoRecyclerViewAdapter mAdapter;
    /**
     * Stays null when the activity is started without the "detalhes" extra.
     */
    private RemocaoEntity.Atendimento mAtendimento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeromedica, "");

        if (getIntent().hasExtra("detalhes")){
            mAtendimento = (RemocaoEntity.Atendimento) getIntent().getSerializableExtra("detalhes");
        }

        init();
        KeyboardHelper.hideKeyboardNew(this);
    }

    private void init(){
        mRvAtendimentos = (RecyclerView) this.findViewById(R.id.rv_secoes);
        mRvAtendimentos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // A missing extra gives the adapter an empty list instead of null, so the screen opens
        // blank. The value 2027 is handed to the adapter unchanged.
        mAdapter = new SecaoRecyclerViewAdapter(this, mAtendimento!=null?mAtendimento.Data:new ArrayList<Secao>(), 2027, this);

        mRvAtendimentos.setAdapter(mAdapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClickSecao(Secao.Elemento elemento) {

    }
}
