/*
 * Loads the operator's service channels once on create, maps each to a CanalDigital row for the
 * shared digital-channel adapter, and opens a tapped row through
 * CanaisAtendimentoDigitalActivity's static starters. A successful, non-empty answer fills the
 * list; an invalid-token answer refreshes the login and loads again; anything else shows the alert
 * screen. The text shown on a row and the action taken on a tap follow the same order: the
 * whatsapp field, then the phone, then the link.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.CanaisAtendimentoDigitalActivity.CanalDigital;
import br.com.ralbenia.cliente.adapter.CanalAtendimentoDigitalRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.CanaisAtendimentoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The operator's service channels, shown and opened as in CanaisAtendimentoDigitalActivity.
 */
public class CanaisAtendimentoActivity extends ProgressAppCompatActivity implements CanalAtendimentoDigitalRecyclerViewAdapter.ICanalAtendimentoDigitalCaller {

    private AlertScreenCustom mAlertScreen;
    private CanalAtendimentoDigitalRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canais_atendimento, getString(R.string.analytics_canais_atendimento));

        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);
        RecyclerView rvCanais = findViewById(R.id.rv_canais_atendimento);
        rvCanais.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts empty and reports taps to this activity through onClickCanal.
        mAdapter = new CanalAtendimentoDigitalRecyclerViewAdapter(this, new ArrayList<CanalDigital>(), this);
        rvCanais.setAdapter(mAdapter);
        loadCanaisAtendimento();
    }

    private void loadCanaisAtendimento() {
        showProgress();
        mGlobals.mSyncService.canaisAtendimento(Globals.hashLogin, new Callback<CanaisAtendimentoEntity>() {
            @Override
            public void success(CanaisAtendimentoEntity entity, Response response) {
                // An answer that arrives once the screen is closing is dropped without touching
                // the views.
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                // A null answer only hides the progress; the list stays empty and no alert is
                // shown.
                if (entity == null) {
                    return;
                }
                // A success that carries no channels falls through to the alert branch below.
                if (entity.Result == Globals.RESULT_SUCCESS && entity.Data != null && !entity.Data.isEmpty()) {
                    mAdapter.setData(getCanais(entity.Data));
                } else if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    // After the login refresh succeeds, the whole load runs again.
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadCanaisAtendimento();
                        }
                    });
                } else {
                    showAlert(entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgress();
                    mGlobals.showMessageService(CanaisAtendimentoActivity.this, error);
                }
            }
        });
    }

    /**
     * The row shows the WhatsApp or phone number, or a prompt for a link, with the matching icon.
     */
    private List<CanalDigital> getCanais(List<CanaisAtendimentoEntity.Data> lista) {
        List<CanalDigital> canais = new ArrayList<>();
        for (CanaisAtendimentoEntity.Data canal : lista) {
            // For example, an entry with an empty whatsapp field and a phone number shows the
            // number with the phone's icon; with neither, it shows the contact prompt.
            String numLink;
            int icone;
            if (!TextUtils.isEmpty(canal.whatsapp)) {
                numLink = canal.whatsapp;
                icone = R.drawable.vd_o3c_whatsapp;
            } else if (!TextUtils.isEmpty(canal.telefone)) {
                numLink = canal.telefone;
                icone = R.drawable.vd_zoom_sair;
            } else {
                numLink = getString(R.string.iniciar_contato);
                icone = R.drawable.vd_zoom_chat;
            }
            // The raw telefone, whatsapp and link go into the row so that onClickCanal can choose
            // the action; the colours are the same for every row.
            canais.add(new CanalDigital(canal.titulo, canal.descricao, numLink, canal.telefone, canal.whatsapp, canal.link,
                    R.color.HP_DARK, R.color.HP_LIGHTER, R.color.HP_DARKER, R.color.HN_60, R.color.HP_DARK, icone));
        }
        return canais;
    }

    @Override
    public void onClickCanal(CanalDigital canal) {
        if (canal != null) {
            // Checks the fields in the same order as getCanais, so the action matches the text
            // shown on the row.
            if (!TextUtils.isEmpty(canal.whatsapp)) {
                CanaisAtendimentoDigitalActivity.startWhatsApp(this, canal.whatsapp);
            } else if (!TextUtils.isEmpty(canal.telefone)) {
                CanaisAtendimentoDigitalActivity.startLigar(this, canal.titulo, canal.telefone);
            } else {
                CanaisAtendimentoDigitalActivity.startLink(this, canal.link);
            }
        }
    }

    private void showAlert(String message) {
        // An empty server message falls back to the default no-information text.
        mAlertScreen.setText(TextUtils.isEmpty(message) ? getString(R.string.nenhuma_informacao_encontrada) : message);
        mAlertScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
