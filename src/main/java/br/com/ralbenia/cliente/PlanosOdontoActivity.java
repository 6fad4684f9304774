/*
 * Lists the dental plans offered to the logged-in user in a horizontal list and opens the detail
 * screen for the plan the user taps. The greeting uses the first login entry's name. The list
 * starts empty and hidden, and loadPlanosOdonto fills it from the asynchronous plan request. A
 * single available plan opens its detail screen right away and is still loaded into the list. The
 * request callback can also send the user to WhatsApp or back to MainActivity.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.PlanoOdontoRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.PlanoOdontoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IPlanosOdontoCaller;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.TextViewCustom;
import br.com.ralbenia.cliente.layout.TitleCustom;

import java.util.ArrayList;
import java.util.List;

public class PlanosOdontoActivity extends ProgressAppCompatActivity implements
        PlanoOdontoRecyclerViewAdapter.IPlanoOdontoRecyclerViewAdapter {

    private PlanoOdontoRecyclerViewAdapter mPlanoAdapter;
    private RecyclerView mRvPlanosOdonto;
    private TextViewCustom mTextoMensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planos_odonto, getString(R.string.analytics_plano_odontologico));
        TitleCustom.setTitle(this, getString(R.string.analytics_plano_odontologico));

        mRvPlanosOdonto = findViewById(R.id.rv_planos_odonto);
        mTextoMensagem = findViewById(R.id.lbl_mensagem_planos_odonto);
        // A null mLogin or Data along this chain throws and leaves the greeting empty.
        try {
            mTextoMensagem.setText(Globals.mLogin.Data.get(0).nome + getString(R.string.mensagem_planos_odontologico));
        } catch (NullPointerException e) {
            mTextoMensagem.setText("");
        }
        mRvPlanosOdonto.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mPlanoAdapter = new PlanoOdontoRecyclerViewAdapter(this, new ArrayList<>(), this);
        mRvPlanosOdonto.setAdapter(mPlanoAdapter);
        // The adapter starts empty, so the list is hidden until plans arrive.
        mRvPlanosOdonto.setVisibility(mPlanoAdapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);

        init();
    }

    private void init() {
        loadPlanosOdonto();
    }

    private void loadPlanosOdonto() {
        showProgress();

        mGlobals.getOdonto3cPlanos(this, new IPlanosOdontoCaller() {
            @Override
            public void onPlanosOdonto(List<PlanoOdontoEntity.Data> planos) {
                // With no plans nothing changes, and the list stays hidden.
                if (planos == null || planos.isEmpty()) {
                    return;
                }

                // With exactly one plan, its detail screen opens directly; the list is still
                // filled, so going back shows it.
                if (planos.size() == 1) {
                    Intent intent = new Intent(PlanosOdontoActivity.this, PlanoOdontoDetalheActivity.class);
                    intent.putExtra("plano", planos.get(0));
                    PlanosOdontoActivity.this.startActivity(intent);
                }

                mPlanoAdapter.setData(planos);
                mRvPlanosOdonto.setVisibility(View.VISIBLE);
                hideProgress();
            }

            @Override
            public void onClickWpp() {
                hideProgress();
                String wpp = "https://wa.me/" + Globals.getValorConfigServico(2019, "odonto3c_whatsapp");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(wpp));
                ContextCompat.startActivity(PlanosOdontoActivity.this, intent, null);
            }

            @Override
            public void onClickHome() {
                hideProgress();
                PlanosOdontoActivity.this.onBackPressed(false, MainActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * adapter callbacks
     */
    @Override
    public void onClickItem(PlanoOdontoEntity.Data plano) {
        // Passes the tapped plan as the "plano" extra, the same key the single-plan shortcut uses.
        Intent intent = new Intent(this, PlanoOdontoDetalheActivity.class);
        intent.putExtra("plano", plano);
        startActivity(intent);
    }
}
