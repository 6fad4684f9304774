/*
 * Shows the waiting-period list of a plan passed in the launching intent. After a login check, it
 * binds a CarenciaAdapter to the list view. When the intent carries a PlanoEntity.Data under
 * "Carencia", it loads that entry's carencias and replaces the information text with the list.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.CarenciaAdapter;
import br.com.ralbenia.cliente.entity.PlanoEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.util.ArrayList;

public class CarenciaActivity extends ProgressAppCompatActivity {

    private CarenciaAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carencia, "");

        // If the login check fails, it signs out through onClickSair and returns before any view
        // is bound.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mInformacao = findViewById(R.id.informacao);
        mAdapter = new CarenciaAdapter(this, new ArrayList<>());
        mListView = findViewById(R.id.list_carencia);
        mListView.setAdapter(mAdapter);

        if (getIntent() != null && getIntent().getExtras() != null) {
            PlanoEntity.Data carencia = (PlanoEntity.Data) getIntent().getExtras().getSerializable("Carencia");
            // Without this extra the adapter stays empty, and both views keep the visibility set
            // in the layout.
            if (carencia != null) {
                mAdapter.setData(carencia.carencias);
                mListView.setVisibility(View.VISIBLE);
                mInformacao.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
