package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.adapter.GuiaConsultaResponseAdapter;
import br.com.ralbenia.cliente.adapter.IAbstractFiltroCaller;
import br.com.ralbenia.cliente.adapter.IGuiaConsultaResponseCaller;
import br.com.ralbenia.cliente.dialog.FiltrosDialogFragment;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.GuiaConsultaRequestEntity;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Dental providers: the favorites ("favoritos" extra) or the pages of a search ("request" extra).
 */
public class GuiaDentalConsultaActivity extends ProgressAppCompatActivity implements IGuiaConsultaResponseCaller, IAbstractFiltroCaller {

    private ListView mListView;
    private TextView mInformacao;
    private GuiaConsultaResponseAdapter mAdapter;
    private GuiaConsultaRequestEntity mGuiaRequest;
    private boolean mFavoritos;
    private FiltrosDialogFragment mFiltrosFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFavoritos = getIntent().getBooleanExtra("favoritos", false);
        mGuiaRequest = (GuiaConsultaRequestEntity) getIntent().getSerializableExtra("request");
        setContentView(R.layout.activity_guia_dental_consulta, Globals.getDescricaoServico((Globals) getApplicationContext(),
                mFavoritos ? DrawerLayoutEntity.ID_GUIA_DENTAL_FAVORITOS : DrawerLayoutEntity.ID_GUIA_DENTAL));

        mInformacao = (TextView) findViewById(R.id.informacao);
        mAdapter = new GuiaConsultaResponseAdapter(this, 1, new ArrayList<GuiaMedicoPrestador>(), mFavoritos, this);
        mListView = (ListView) findViewById(R.id.list_guia_consulta);
        mListView.setAdapter(mAdapter);

        loadGuiaDental();
    }

    private void loadGuiaDental() {
        if (mAdapter.getCount() == 0) {
            showProgressWheel();
        }

        Callback<GuiaConsultaResponseEntity> callback = new Callback<GuiaConsultaResponseEntity>() {
            @Override
            public void success(GuiaConsultaResponseEntity data, Response response) {
                if (isFinishing()) {
                    return;
                }
                hideProgressWheel();
                if (data == null) {
                    return;
                }
                if (data.Result == Globals.RESULT_SUCCESS && data.Data != null && data.Data.guiaMedicoPrestador != null
                        && (data.Data.guiaMedicoPrestador.size() > 0 || mAdapter.getCount() > 0)) {
                    // An empty later page only ends the paging
                    if (data.Data.guiaMedicoPrestador.size() > 0) {
                        mAdapter.setData(data.Data.page, data.Data.guiaMedicoPrestador);
                    } else {
                        mAdapter.setFinal(true);
                    }
                    mListView.setVisibility(View.VISIBLE);
                    mInformacao.setVisibility(View.GONE);
                } else if (data.Result == Globals.RESULT_TOKEN_INVALID) {
                    atualizaLogin(true, new IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadGuiaDental();
                        }
                    });
                } else {
                    mInformacao.setText(data.Result == Globals.RESULT_SUCCESS ? getString(R.string.busca_sem_resultado) : data.Message);
                    mInformacao.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    hideProgressWheel();
                    mGlobals.showMessageService(GuiaDentalConsultaActivity.this, error);
                }
            }
        };

        if (mFavoritos) {
            mGlobals.mSyncService.getDentalFavoritos(Globals.hashLogin, callback);
        } else {
            mGlobals.mSyncService.getDentalPrestadores(Globals.hashLogin, mGuiaRequest, callback);
        }
    }

    @Override
    public void onClick(GuiaMedicoPrestador data) {
        Intent intent = new Intent(this, GuiaDetalhesActivity.class);
        intent.putExtra("guia", data);
        startActivity(intent);
    }

    @Override
    public void onClickFavorito(GuiaMedicoPrestador data, IGuiaConsultaReturnCaller caller) {
    }

    /**
     * Asked only by a search: the favorites come in a single page.
     */
    @Override
    public void newPage(int page) {
        mGuiaRequest.page = page;
        loadGuiaDental();
    }

    /**
     * Opens the full list of specialties (1), practice areas (2) or service groups (3).
     */
    @Override
    public void onClickVerTodos(int TAG, GuiaMedicoPrestador dataModel) {
        String header;
        List<GuiaConsultaResponseEntity.InfoEntity> lista;
        switch (TAG) {
            case 1:
                header = getString(R.string.especialidade);
                lista = dataModel.prestador.especialidades;
                break;
            case 2:
                header = getString(R.string.area_atuacao);
                lista = dataModel.prestador.areaAtuacao;
                break;
            case 3:
                header = getString(R.string.servicos);
                lista = dataModel.prestador.gruposServico;
                break;
            default:
                return;
        }

        List<GuiaMedicoEntity.Data> itens = new ArrayList<>();
        for (GuiaConsultaResponseEntity.InfoEntity item : lista) {
            itens.add(new GuiaMedicoEntity.Data(item.codigo, item.nome));
        }

        mFiltrosFragment = new FiltrosDialogFragment();
        mFiltrosFragment.mAdapter = new AbstractFiltroAdapter(this, itens, TAG, header, this);
        mFiltrosFragment.mFiltro = "";
        mFiltrosFragment.mTituloNome = header;
        mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
    }

    @Override
    public void onClick(GuiaMedicoEntity.Data item, String filtro, int tag) {
        mFiltrosFragment.dismiss();
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> itens, String filtro, int tag) {
        mFiltrosFragment.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
