package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralbenia.cliente.adapter.AbstractFiltroAdapter;
import br.com.ralbenia.cliente.adapter.GuiaConsultaResponseAdapter;
import br.com.ralbenia.cliente.adapter.IAbstractFiltroCaller;
import br.com.ralbenia.cliente.adapter.IGuiaConsultaResponseCaller;
import br.com.ralbenia.cliente.dialog.FiltrosDialogFragment;
import br.com.ralbenia.cliente.entity.GuiaConsultaRequestEntity;
import br.com.ralbenia.cliente.entity.GuiaConsultaResponseEntity;
import br.com.ralbenia.cliente.entity.GuiaMedicoEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.layout.EditTextCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaConsultaActivity extends ProgressAppCompatActivity implements IGuiaConsultaResponseCaller, IShowWarningMessageCaller, IAbstractFiltroCaller {

    private ListView mListView;
    private GuiaConsultaResponseAdapter mAdapter;
    private EditTextCustom mSearch;
    private TextView mInformacao;

    private GuiaConsultaRequestEntity mGuiaRequest;
    private SimpleDateFormat mFormatDate;
    /**
     * True when the intent carries "guiaRapido"; decides whether the advanced-search link shows
     * and how the plan notice is handled.
     */
    private boolean mGuiaRapido;

    /**
     * Identifies the empty-result warning, so onShowWarningMessage can tell it apart and close the
     * screen.
     */
    private static final int TAG_RESULTADO_VAZIO = 1;

    /**
     * Kept so onClick and onClickList can dismiss the dialog opened by onClickVerTodos; null until
     * the first one opens.
     */
    private FiltrosDialogFragment mFiltrosFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guia_consulta, "");

        // Instancia
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        // Recuperando o intent
        mGuiaRequest = (GuiaConsultaRequestEntity) getIntent().getSerializableExtra("request");
        mGuiaRapido = getIntent().getBooleanExtra("guiaRapido", false);

        TextView txtBusca = (TextView) findViewById(R.id.txt_busca_avancada);
        TextView txtSubTitulo = (TextView) findViewById(R.id.txt_sub_titulo);
        // In quick mode the advanced-search link just goes back, and the plan notice is only
        // switched on when there is no PLANO filter; otherwise its layout visibility stays as is.
        if (mGuiaRapido) {
            txtBusca.setVisibility(View.VISIBLE);
            txtBusca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            if (TextUtils.isEmpty(mGuiaRequest.getFilter("PLANO"))){
                txtSubTitulo.setText(getString(R.string.os_resultados_nao_representam_um_plano));
                txtSubTitulo.setVisibility(View.VISIBLE);
            }
        } else {
            txtBusca.setVisibility(View.GONE);

            // Outside quick mode the notice is set explicitly both ways: shown without a PLANO
            // filter, hidden with one.
            if (TextUtils.isEmpty(mGuiaRequest.getFilter("PLANO"))) {
                txtSubTitulo.setText(getString(R.string.os_resultados_nao_representam_um_plano));
                txtSubTitulo.setVisibility(View.VISIBLE);
            } else {
                txtSubTitulo.setVisibility(View.GONE);
            }
        }

        mInformacao = (TextView) findViewById(R.id.informacao);

        // The adapter starts empty, so the first loadGuiaConsulta call sees a count of zero and
        // shows the progress wheel.
        mAdapter = new GuiaConsultaResponseAdapter(this, 1, new ArrayList<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador>(), false, this);
        mListView = (ListView) findViewById(R.id.list_guia_consulta);
        mListView.setAdapter(mAdapter);


        mSearch = (EditTextCustom) findViewById(R.id.edt_filtro);
        // The tag holds the latest search text; starting at "" means the success handler has
        // nothing to restore after the first load.
        mSearch.setTag("");

        // Listener da ação de busca do teclado
        mSearch.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String value = v.getText().toString();
                    // Here v is the inner edit text, so the tag lands on it; the text watcher
                    // below keeps mSearch's own tag.
                    v.setTag(value);
                    mAdapter.getFilter().filter(value == null ? "" : value);
                    return true;
                }

                return false;
            }
        });

        // Listener de action quando o editText foi modificado
        mSearch.getEditText().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Storing the text lets the success handler put it back with setText after a page
                // arrives, so the new rows are filtered by the same text.
                mSearch.setTag(s != null ? s.toString() : "");
                mAdapter.getFilter().filter(s == null ? "" : s);
            }
        });

        ImageButton clearFiltro = (ImageButton) findViewById(R.id.clear_filtro);
        clearFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearch.setText("");
                // The filter is run with "" explicitly as well, so the full list comes back even
                // if clearing the text triggers no watcher.
                mAdapter.getFilter().filter("");
            }
        });

        loadGuiaConsulta(mGuiaRequest);

        KeyboardHelper.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches one page for the request and routes the outcome: rows into the adapter, a message in
     * place of the list, a login refresh and retry, or a service error message.
     */
    private void loadGuiaConsulta(final GuiaConsultaRequestEntity request) {

        // Se a lista está vazia então mostra o ProgressWheel
        if (mAdapter != null && mAdapter.getCount() == 0) {
            showProgressWheel();
        }

        mGlobals.mSyncService.getGuiaMedicoNacionalPrestadores(Globals.hashLogin, request, new Callback<GuiaConsultaResponseEntity>() {
            @Override
            public void success(GuiaConsultaResponseEntity data, Response response) {

                if (data != null) {
                    // Result 1 is success, 99 triggers a login refresh, and any other value shows
                    // the server's Message.
                    if (data.Result == 1) {

                        if (data.Data != null && data.Data.guiaMedicoPrestador != null) {
                            if (data.Data.guiaMedicoPrestador.size() > 0) {

                                Globals.logEventAnalyticsSucess(getString(R.string.analytics_busca_rede_visualizou), false, GuiaConsultaActivity.this);

                                // The adapter gets the page number with the rows, so it can manage
                                // paging and later call newPage.
                                mAdapter.setData(data.Data.page, data.Data.guiaMedicoPrestador);
                                mListView.setVisibility(View.VISIBLE);
                                mInformacao.setVisibility(View.GONE);

                                String value = (String) mSearch.getTag();
                                if (!TextUtils.isEmpty(value)) {
                                    mSearch.setText(value);
                                }

                            } else {
                                // verifica pagina
                                if (request.page == 0) {
                                    new ShowWarningMessage(GuiaConsultaActivity.this, getString(R.string.busca_sem_resultado),
                                            TAG_RESULTADO_VAZIO, GuiaConsultaActivity.this);
                                } else {
                                    mAdapter.setFinal(true);
                                }
                            }
                        } else {
                            // Success without Data or without a provider list shows the server's
                            // Message instead of the list.
                            mInformacao.setText(data.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        if (data.Result == 99) {
                            // The retry reuses the same request object, so it asks for the same
                            // page again after the login refresh.
                            atualizaLogin(true, new IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    loadGuiaConsulta(request);
                                }
                            });
                        } else {
                            Globals.logEventAnalyticsError(getString(R.string.analytics_busca_rede_visualizou), GuiaConsultaActivity.this);
                            mInformacao.setText(data.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                }
                // Reached for every success path, including a null body, so the wheel never stays
                // up after a response.
                hideProgressWheel();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // If the activity is finishing, nothing is logged and no UI is touched.
                if (!isFinishing()) {

                    Globals.logEventAnalyticsError(getString(R.string.analytics_busca_rede_visualizou), GuiaConsultaActivity.this);

                    hideProgressWheel();
                    mGlobals.showMessageService(GuiaConsultaActivity.this, retrofitError);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClick(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador data) {

        // Abre os detalhes do prestador
        Intent intent = new Intent(this, GuiaDetalhesActivity.class);
        intent.putExtra("guia", data);
        startActivity(intent);
    }

    @Override
    public void onClickFavorito(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador data, IGuiaConsultaReturnCaller iGuiaConsultaCaller) {
    }

    @Override
    public void onShowWarningCopy(int TAG, Object extra) {

    }

    @Override
    public void onShowWarningShare(int TAG, Object extra) {

    }

    @Override
    public void onShowWarningMessage(int TAG, Object extra) {
        // Only the empty-result warning closes the screen; other tags are ignored.
        if (TAG == TAG_RESULTADO_VAZIO) {
            onBackPressed();
        }
    }

    @Override
    public void newPage(int page) {
        // The page is written into the shared request, so a later login retry keeps requesting
        // this page.
        mGuiaRequest.page = page;
        loadGuiaConsulta(mGuiaRequest);
    }

    /**
     * Copies each code and name pair into the entry type the filter dialog's adapter expects,
     * keeping the order.
     */
    private List<GuiaMedicoEntity.Data> getList(List<GuiaConsultaResponseEntity.InfoEntity> lista) {
        List<GuiaMedicoEntity.Data> novaLista = new ArrayList<GuiaMedicoEntity.Data>();
        for (GuiaConsultaResponseEntity.InfoEntity item : lista) {
            novaLista.add(new GuiaMedicoEntity.Data(item.codigo, item.nome));
        }

        return novaLista;
    }

    @Override
    public void onClickVerTodos(int TAG, GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador dataModel) {
        AbstractFiltroAdapter adapter = null;
        String header = "";

        // TAG 1, 2 and 3 pick specialties, practice areas or service groups; any other value
        // leaves adapter null and the header empty, and the dialog still opens.
        switch (TAG) {
            case 1:
                header = getString(R.string.especialidade);
                adapter = new AbstractFiltroAdapter(this, getList(dataModel.prestador.especialidades), 1, getString(R.string.especialidade), GuiaConsultaActivity.this);
                break;

            case 2:
                header = getString(R.string.area_atuacao);
                adapter = new AbstractFiltroAdapter(this, getList(dataModel.prestador.areaAtuacao), 2, getString(R.string.area_atuacao), GuiaConsultaActivity.this);
                break;

            case 3:
                header = getString(R.string.servicos);
                adapter = new AbstractFiltroAdapter(this, getList(dataModel.prestador.gruposServico), 3, getString(R.string.servicos), GuiaConsultaActivity.this);
                break;
        }

        // Abrir Modal
        mFiltrosFragment = new FiltrosDialogFragment();
        mFiltrosFragment.mAdapter = adapter;
        mFiltrosFragment.mFiltro = "";
        mFiltrosFragment.mTituloNome = header;
        mFiltrosFragment.mAbsFiltroEntity = null;
        mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");

    }

    @Override
    public void onClick(GuiaMedicoEntity.Data data, String TAG, int PAGE) {
        // Fecha o modal
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> data, String TAG, int PAGE) {
        // Fecha o modal
        if (mFiltrosFragment != null) {
            mFiltrosFragment.dismiss();
        }
    }
}
