package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity;
import br.com.ralbenia.cliente.entity.GuiaPlanosAtendidosEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.AlertScreenCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Plans a provider attends ("unimedId" and "prestadorId" extras).
 */
public class GuiaPlanosAtendidosActivity extends ProgressAppCompatActivity {

    private AlertScreenCustom mAlertScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_planos_atendidos, getString(R.string.menu_guia_detalhes_planos_title));

        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);
        loadPlanos();
    }

    private void loadPlanos() {
        showProgress();
        mGlobals.mSyncService.getGuiaMedicoNacionalPlanosPrestador(Globals.hashLogin, getIntent().getStringExtra("unimedId"), getIntent().getStringExtra("prestadorId"), 0, new Callback<GuiaPlanosAtendidosEntity>() {
            @Override
            public void success(GuiaPlanosAtendidosEntity entity, Response response) {
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                if (entity == null) {
                    return;
                }
                if (entity.Result == Globals.RESULT_SUCCESS && entity.Data != null && !entity.Data.isEmpty()) {
                    List<String> planos = new ArrayList<>();
                    for (GuiaConsultaResponseEntity.InfoEntity plano : entity.Data) {
                        planos.add(plano.nome);
                    }
                    ((ListView) findViewById(R.id.list_planos)).setAdapter(new ArrayAdapter<>(GuiaPlanosAtendidosActivity.this, android.R.layout.simple_list_item_1, planos));
                } else if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadPlanos();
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
                    mGlobals.showMessageService(GuiaPlanosAtendidosActivity.this, error);
                }
            }
        });
    }

    private void showAlert(String message) {
        mAlertScreen.setText(TextUtils.isEmpty(message) ? getString(R.string.nenhuma_informacao_encontrada) : message);
        mAlertScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
